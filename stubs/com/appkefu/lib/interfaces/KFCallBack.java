// Stand-in for the AppKeFu customer-service SDK's KFCallBack; the service can't be had here.
package com.appkefu.lib.interfaces;

public interface KFCallBack {
    Boolean useTopRightBtnDefaultAction();

    void OnChatActivityTopRightButtonClicked();

    void OnECGoodsImageViewClicked(String userClientInfo);

    void OnECGoodsTitleDetailClicked(String userClientInfo);

    void OnECGoodsPriceClicked(String userClientInfo);

    void OnEcGoodsInfoClicked(String userClientInfo);

    Boolean userSelfFaqAction();

    void OnFaqButtonClicked();
}
