package com.eltadex.happyfarm.remote.model;

import com.android.base.net.BaseResponse;

/**
 * 整个返回体 {"code":0,"message":"ok","result":...}
 */
public class VmResultString extends BaseResponse<String> {
}
