/*
 * Collects a real name, ID number, bank, province, city and card number, and submits them with
 * authBank. Each picker tap runs a fresh request and shows the reply in a bottom sheet built by
 * showPicker. The item listener writes the choice into its TextView and dismisses the sheet.
 * Picking a province also stores mProvinceCode, which a city tap needs before it will ask for
 * cities. commit reads all six values back from the views, checks them in form order, and closes
 * the screen when the reply's code is 1.
 */
package com.brirerel.xigua.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirerel.xigua.R;
import com.brirerel.xigua.adapter.BankListAdapter;
import com.brirerel.xigua.adapter.CitysAdapter;
import com.brirerel.xigua.adapter.ProvincesAdapter;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.BankListBean;
import com.brirerel.xigua.bean.CityBean;
import com.brirerel.xigua.bean.ProvincesBean;
import com.brirerel.xigua.bean.SMSBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.utils.SimpleDividerDecoration;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 实名认证: real name, ID number and a bank card whose bank, province and city are picked from the
 * backend's lists.
 */
public class AuthBankActivity extends BaseActivity implements View.OnClickListener {

    protected EditText mRealName;
    protected EditText mIdCard;
    /**
     * The bank, province and city views are filled only by the pickers, and commit sends their
     * shown text as the submitted values.
     */
    protected TextView mBankName;
    protected TextView mProvince;
    protected TextView mCity;
    protected EditText mBankNumber;
    protected TextView mCommit;
    /**
     * Code of the chosen province; the city list is asked for it.
     */
    private String mProvinceCode;

    /**
     * BaseActivity.onCreate inflates this layout into the base layout's content area, so the views
     * that initView looks up exist once super.onCreate returns.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_bank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first because it sets the content view and builds
        // mRxErrorHandler, which every request here hands to its subscriber. The toolbar title and
        // back button also live in the base layout and exist only after this call.
        super.onCreate(savedInstanceState);
        initView();
        getToolbarTitle().setText("实名认证");
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mRealName = (EditText) findViewById(R.id.real_name);
        mIdCard = (EditText) findViewById(R.id.id_card);
        mBankName = (TextView) findViewById(R.id.bank_name);
        mBankName.setOnClickListener(this);
        mProvince = (TextView) findViewById(R.id.province);
        mProvince.setOnClickListener(this);
        mCity = (TextView) findViewById(R.id.city);
        mCity.setOnClickListener(this);
        mBankNumber = (EditText) findViewById(R.id.bank_number);
        mCommit = (TextView) findViewById(R.id.commit);
        mCommit.setOnClickListener(this);
    }

    /**
     * Dispatches by view id, and only the four views registered in initView reach here. A city tap
     * before any province pick shows a toast instead of a request, because mProvinceCode stays
     * null until the province picker sets it, and TextUtils.isEmpty treats null as empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bank_name) {
            getBankList();
        } else if (v.getId() == R.id.province) {
            getProvinces();
        } else if (v.getId() == R.id.city) {
            if (TextUtils.isEmpty(mProvinceCode)) {
                Toast.makeText(this, "请选择开户省份", Toast.LENGTH_SHORT).show();
            } else {
                getCitys(mProvinceCode);
            }
        } else if (v.getId() == R.id.commit) {
            commit();
        }
    }

    /**
     * Shows the list in a bottom sheet; the caller's item listener dismisses it.
     */
    private BottomSheetDialog showPicker(BaseQuickAdapter adapter) {
        // A new list and dialog are built on every call, so each tap opens its own sheet.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerDecoration(this));
        recyclerView.setAdapter(adapter);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(recyclerView);
        dialog.show();
        // The dialog is returned so that the caller's item listener can dismiss it after a pick.
        return dialog;
    }

    /**
     * Requests the bank list on every tap and opens a sheet of banks when the reply arrives.
     * bindToLifecycle ends the subscription at the lifecycle event that matches the one in which
     * it started, so a late reply opens no sheet. Failures go to mRxErrorHandler's toast, and no
     * sheet opens.
     */
    private void getBankList() {
        RetrofitHelper.getInstance().getBaseService().getBankList()
                .compose(RxSchedulerHelper.<BankListBean>io_main())
                .compose(this.<BankListBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<BankListBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(BankListBean bankListBean) {
                        BankListAdapter adapter = new BankListAdapter();
                        adapter.setNewData(bankListBean.getThirdpayFuiouBankCodeSupportVOs());
                        final BottomSheetDialog dialog = showPicker(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // The cast matches the item type of the list passed to setNewData
                                // above. Only the bank name is kept, and commit sends it as
                                // bankName.
                                mBankName.setText(((BankListBean.ThirdpayFuiouBankCodeSupportVOsBean) adapter.getItem(position)).getBankName());
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Follows the same flow as getBankList, but for provinces. The pick keeps both the name, which
     * commit sends, and the code, which getCitys needs.
     */
    private void getProvinces() {
        RetrofitHelper.getInstance().getBaseService().getProvinces()
                .compose(RxSchedulerHelper.<ProvincesBean>io_main())
                .compose(this.<ProvincesBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<ProvincesBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(ProvincesBean provincesBean) {
                        ProvincesAdapter adapter = new ProvincesAdapter();
                        adapter.setNewData(provincesBean.getThirdpayFuiouCityVOS());
                        final BottomSheetDialog dialog = showPicker(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                ProvincesBean.ThirdpayFuiouCityVOSBean item = (ProvincesBean.ThirdpayFuiouCityVOSBean) adapter.getItem(position);
                                mProvince.setText(item.getProvinceName());
                                // a new province voids the city chosen for the old one
                                mProvinceCode = item.getProvinceCode();
                                mCity.setText("");
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * provinceCode comes from mProvinceCode, which onClick has already checked is not empty. A
     * pick writes only cityName into the view, and cityCode is not kept.
     */
    private void getCitys(String provinceCode) {
        RetrofitHelper.getInstance().getBaseService().getCitys(provinceCode)
                .compose(RxSchedulerHelper.<CityBean>io_main())
                .compose(this.<CityBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<CityBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(CityBean cityBean) {
                        CitysAdapter adapter = new CitysAdapter();
                        adapter.setNewData(cityBean.getThirdpayFuiouCityVOS());
                        final BottomSheetDialog dialog = showPicker(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                mCity.setText(((CityBean.ThirdpayFuiouCityVOSBean) adapter.getItem(position)).getCityName());
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Typed fields (name, ID, card number) are trimmed, while the three picked fields are taken
     * exactly as shown. The checks run in form order and report only the first gap. For example,
     * an empty name together with an empty card number gives only the name prompt, and no request
     * is sent.
     */
    private void commit() {
        String realName = mRealName.getText().toString().trim();
        String idCard = mIdCard.getText().toString().trim();
        String bankName = mBankName.getText().toString();
        String provinceName = mProvince.getText().toString();
        String cityName = mCity.getText().toString();
        String bankNumber = mBankNumber.getText().toString().trim();
        // Stays null only if all six checks pass, and any prompt set below stops the submit.
        String empty = null;
        if (TextUtils.isEmpty(realName)) {
            empty = "请输入真实姓名";
        } else if (TextUtils.isEmpty(idCard)) {
            empty = "请输入身份证号";
        } else if (TextUtils.isEmpty(bankName)) {
            empty = "请选择开户银行";
        } else if (TextUtils.isEmpty(provinceName)) {
            empty = "请选择开户省份";
        } else if (TextUtils.isEmpty(cityName)) {
            empty = "请选择开户城市";
        } else if (TextUtils.isEmpty(bankNumber)) {
            empty = "请输入银行卡号";
        }
        if (empty != null) {
            Toast.makeText(this, empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the access token stored by UserUtils. The arguments follow authBank's parameter
        // order, so bankName and bankNumber come before provinceName and cityName.
        RetrofitHelper.getInstance().getBaseService().authBank(UserUtils.getInstance().queryAccessToken(),
                realName, idCard, bankName, bankNumber, provinceName, cityName)
                .compose(RxSchedulerHelper.<SMSBean>io_main())
                .compose(this.<SMSBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<SMSBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(SMSBean smsBean) {
                        // Code 1 means success: the screen toasts and finishes. Any other code
                        // shows the server's msg and keeps the form filled for correction. HTTP
                        // and network failures never reach this method; they go to the error
                        // handler's toasts.
                        if (smsBean.getCode() == 1) {
                            Toast.makeText(AuthBankActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AuthBankActivity.this, smsBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
