/*
 * Posts every HEventBus event kind to one recorder that is registered twice, then unregisters it
 * twice and posts once more. The recorded list must hold each name once, in posting order. So a
 * second register neither throws nor doubles delivery, a second unregister does not throw, and
 * nothing arrives after unregistering.
 */
package com.eltadex.happyfarm.manager.helper;

import static org.junit.Assert.assertEquals;

import com.eltadex.happyfarm.AppTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HEventBus delivers each post to a registered subscriber, none after unregister.
 */
@RunWith(RobolectricTestRunner.class)
public class HEventBusTest extends AppTestBase {

    @Test
    public void deliversEachPostUntilUnregistered() {
        HDeepLinkTest.Events events = new HDeepLinkTest.Events();
        HEventBus.register(events);
        // Registering the same object a second time must not make it receive each post twice.
        HEventBus.register(events);
        HEventBus.postOpenHome();
        HEventBus.postOpenWalk();
        HEventBus.postOpenTaskHall();
        HEventBus.postOpenLucky();
        HEventBus.postOpenMe();
        HEventBus.postLoginSuccess();
        HEventBus.postRestrictChange();
        HEventBus.postStringEventBus(HEventBus.EventBusKey.OTHER_DEVICE_LOGIN);
        HEventBus.unRegister(events);
        HEventBus.unRegister(events);
        // This post comes after unregistering, so it must not appear in the list.
        HEventBus.postOpenHome();
        assertEquals(List.of("open_home", "openWalk", "openTask", "openLucky", "openMe", "LOGIN_SUCCESS",
                "RESTRICT_CHANGE", "OTHER_DEVICE_LOGIN"), events.got);
    }
}
