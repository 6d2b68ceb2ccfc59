/*
 * Shows a pop-up where the user types an invite code and binds it through the invite loader. The
 * button handler trims the text and sends it; only a successful answer toasts, dismisses the
 * pop-up and runs the optional callback. The close button just dismisses.
 */
package com.eltadex.happyfarm.views.overlay.common;

import android.widget.EditText;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Toast;
import com.android.base.utils.Call;
import com.android.base.utils.Str;
import com.android.base.view.Overlay;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.remote.base.ResponseObserver;
import com.eltadex.happyfarm.remote.loader.LoaderInvite;
import com.eltadex.happyfarm.remote.model.VmResultBoolean;

/**
 * 描述：填写邀请码绑定师傅
 */
public class OverlayBindMaster {

    public static void showInsertInviteCode(BaseFragment fragment, Call call) {
        Overlay.on(R.layout.overlay_invite_code)
                .onShowCall((overlay, view) -> {
                    EditText vCode = view.findViewById(R.id.code);
                    view.findViewById(R.id.button).setOnClickListener(v -> {
                        String code = vCode.getText().toString().trim();
                        // Input that Str.empty rejects after trimming gets a prompt toast, and no
                        // request is sent.
                        if (Str.empty(code)) {
                            Toast.show("请输入邀请码");
                            return;
                        }
                        // The subscription is tied to the fragment's disposable. Only onSuccess is
                        // overridden, so a failed bind goes to ResponseObserver's own handling and
                        // the pop-up stays up for another try.
                        LoaderInvite.getInstance().invite("shua-zoo/friend/boundFriend", code)
                                .subscribe(new ResponseObserver<VmResultBoolean>(fragment.getDisposable()) {
                                    @Override
                                    public void onSuccess(VmResultBoolean vmResultBoolean) {
                                        Toast.show("绑定成功");
                                        HOverlay.dismiss(overlay);
                                        // call may be null, and it runs only after the pop-up has
                                        // been dismissed.
                                        if (call != null) {
                                            call.back();
                                        }
                                    }
                                });
                    });
                    view.findViewById(R.id.close).setOnClickListener(v -> HOverlay.dismiss(overlay));
                })
                .show(fragment.activity());
    }
}
