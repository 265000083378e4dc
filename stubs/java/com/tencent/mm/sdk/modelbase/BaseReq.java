// Stand-in for the WeChat SDK's BaseReq (old com.tencent.mm.sdk): the base of a request sent to WeChat;
// the real SDK talks to the WeChat app on a device.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
