/*
 * Shows the company registered at an address, as a fragment that must be hosted by a
 * HouseOwnerInfoActivity. It starts its request from onAttach and fills the text, photo and bottom
 * buttons when the presenter calls back into CompanyInfoResult. A non-empty response stores the
 * company number, name and an extended JSON copy in fields. The click handler later reads those
 * fields to choose between managing an existing record and registering a new one, and to open the
 * staff list or the confirmation screen. The photo arrives separately through onReceivePhoto, and
 * each loading dialog opened before a request is closed in the matching callback.
 */
package edition.lkapp.sqry.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.dwgl.cyry.CyryglList;
import com.lk.sq.dwgl.dwxx.DwAddActivity;
import com.lk.sq.dwgl.dwxx.DwglActivity;
import com.utils.IToast;

import edition.framwork.http.base.ResponseBody;
import edition.lkapp.sqry.presenter.HouseOwnerInfoPresenter;
import edition.lkapp.sqry.view.HouseOwnerInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "CompanyInfoFragment";
    private TextView tvContent, tvOnDutyPerson;
    private ImageView ivDetail;
    private TextView tvManage, tvConfirm;

    /**
     * Holds the last photo received, so refreshImage can draw it even if setImageView is called
     * after the photo arrived.
     */
    private byte[] photoBytes;

    /**
     * Assigned by casting the context in onAttach, so attaching to any other activity type throws
     * ClassCastException.
     */
    private HouseOwnerInfoActivity activity;
    private HouseOwnerInfoPresenter presenter;

    /**
     * JGBH from the last parsed response; it stays null until setGlobalData succeeds, and the
     * confirm button checks it.
     */
    private String dwbh;
    private String dwmc;
    /**
     * Non-null only after a successful parse; onClick uses it to decide between the manage screen
     * and the add screen.
     */
    private String dwjson;
    /**
     * Address detail read from the arguments in initRequest; it is passed to the presenter for
     * display and written into dwjson.
     */
    private String zzxz;

    private LinearLayout llBottomBtn;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_info, null);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText("正在加载数据..");


        tvOnDutyPerson = (TextView) view.findViewById(R.id.tv_on_duty_person);
        tvOnDutyPerson.setOnClickListener(this);

        tvManage = (TextView) view.findViewById(R.id.tv_order_company_info);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm_company_info);

        llBottomBtn = (LinearLayout) view.findViewById(R.id.bottom_layout);

        tvManage.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        return view;
    }

    public void setImageView(ImageView ivDetail) {
        this.ivDetail = ivDetail;
    }

    /**
     * Does nothing until an ImageView is supplied; a null or zero-length photo falls back to the
     * default drawable.
     */
    public void refreshImage() {
        if (ivDetail == null) {
            return;
        }
        if (photoBytes == null || photoBytes.length == 0) {
            ivDetail.setImageResource(R.drawable.bg_default_pic);
        } else {
            ivDetail.setImageBitmap(BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HouseOwnerInfoActivity) context;
        initRequest();
    }

    /**
     * Reads "zzxz" and "zzbh" from getArguments(), so arguments must be set before the fragment
     * attaches. It passes false where HouseInfoFragment passes true to the same presenter call.
     */
    public void initRequest() {
        activity.createLoadingDialog(false);
        zzxz = getArguments().getString("zzxz");
        presenter = new HouseOwnerInfoPresenter();
        presenter.requestHouseInfo(getContext(), getArguments().getString("zzbh"),
                false, new CompanyInfoResult());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_on_duty_person:
                activity.createLoadingDialog();
                // The row holding this label is shown only after a non-empty company response,
                // which is also when dwbh gets filled.
                presenter.requestOnDutyPersonDetail(activity, dwbh, new DutyPersonDetailResult());
                break;
            case R.id.tv_order_company_info:
                // With a loaded record, the stored JSON goes to the management screen. Otherwise
                // the add screen is built from the host's intentBean address fields plus zzxz.
                if (dwjson != null) {
                    Intent intent = new Intent();
                    intent.putExtra("json_str", dwjson);
                    intent.setClass(activity, DwglActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent startIntent = new Intent(activity, DwAddActivity.class);
                    startIntent.putExtra("zzbh", activity.intentBean.getZZBH());
                    startIntent.putExtra("zzxz", zzxz);
                    startIntent.putExtra("ssxq", activity.intentBean.getSSSQ());
                    startIntent.putExtra("jlx", activity.intentBean.getJLX());
                    startIntent.putExtra("mlph", activity.intentBean.getDetailInfo1());
                    startIntent.putExtra("mphz", activity.intentBean.getMPHZ());
                    startIntent.putExtra("mlxz", activity.intentBean.getDetailInfo0());
                    startIntent.putExtra("bs", "ybss");
                    startActivity(startIntent);
                }
                break;
            case R.id.tv_confirm_company_info:
                // dwbh is empty when nothing was loaded or the JGBH key was missing, so
                // confirmation is refused with a toast.
                if (!TextUtils.isEmpty(dwbh)) {
                    presenter.startCompanyConfirmActivity(activity, dwbh, dwmc);
                } else {
                    IToast.toast("没有可核实的单位信息");
                }
                break;
        }
    }

    /**
     * Toggles the label's parent so the whole row appears or disappears, not only the text.
     */
    private void setOnDutyPersonLayoutVisible(int visible) {
        ((View) tvOnDutyPerson.getParent()).setVisibility(visible);
    }

    class CompanyInfoResult extends ResponseBody {
        @Override
        public void onSuccess(String string) {
            super.onSuccess(string);
            activity.closeLoadingDialog();

            // An empty string switches the buttons to the registration layout; non-empty shows
            // both manage and confirm.
            controlVisibility(TextUtils.isEmpty(string));

            if (!TextUtils.isEmpty(string)) {
                String data = presenter.getCompanyInfoString(string, zzxz);

                setOnDutyPersonLayoutVisible(View.VISIBLE);
                // The count comes from the presenter; for example, a count of 3 yields
                // "单位登记的在职人员3人".
                tvOnDutyPerson.setText("单位登记的在职人员" + presenter.getCount(string) + "人" );

                tvContent.setGravity(Gravity.LEFT);
                tvContent.setText(Html.fromHtml(data));
                // Runs after the text is shown, so a parse failure still leaves the content
                // visible but the fields unset.
                setGlobalData(string);

            } else {
                setOnDutyPersonLayoutVisible(View.GONE);

                tvContent.setGravity(Gravity.CENTER);
                tvContent.setText("暂无数据展示");

                IToast.toast("查询信息失败！");
            }
        }

        @Override
        public void onReceivePhoto(byte[] data) {
            photoBytes = data;
            refreshImage();
        }

        /**
         * Treated like an empty response: the registration layout, a hidden staff row and a
         * failure toast.
         */
        @Override
        public void onError(String error) {
            activity.closeLoadingDialog();

            controlVisibility(true);

            setOnDutyPersonLayoutVisible(View.GONE);

            tvContent.setGravity(Gravity.CENTER);
            tvContent.setText("暂无数据展示");

            IToast.toast("查询信息失败！");
        }

        @Override
        public void onSuccess(Object o) {
        }
    }

    // Keeps the company number/name and a copy of the JSON with the address detail added
    private void setGlobalData(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // getString throws when a key is absent. A missing JGBH sets nothing, while a missing
            // DWMC leaves dwbh set but dwmc and dwjson unchanged.
            dwbh = jsonObject.getString("JGBH");
            dwmc = jsonObject.getString("DWMC");
            // The address detail is added under DWDZXZ before serializing, so the management
            // screen receives it inside the JSON.
            jsonObject.put("DWDZXZ", zzxz);
            dwjson = jsonObject.toString();
        } catch (JSONException e) {
        }
    }

    /**
     * The bottom bar is made visible on every result; INVISIBLE keeps the confirm button's space
     * in the layout.
     */
    private void controlVisibility(boolean empty) {
        llBottomBtn.setVisibility(View.VISIBLE);
        if (empty) {
            tvConfirm.setVisibility(View.INVISIBLE);
            tvManage.setVisibility(View.VISIBLE);
            tvManage.setText("单位信息登记");
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            tvManage.setVisibility(View.VISIBLE);
            tvManage.setText("单位信息管理");
        }
    }

    /**
     * Expects a JSON array of staff; anything that fails to parse as an array shows the "no staff"
     * toast instead of opening the list.
     */
    private class DutyPersonDetailResult extends ResponseBody {
        @Override
        public void onSuccess(String string) {
            activity.closeLoadingDialog();
            try {
                JSONArray jsonArray = new JSONArray(string);

                Intent intent = new Intent(activity, CyryglList.class);
                // The label counts array entries; for example, a two-element array gives "共2条".
                intent.putExtra("num", "共" + jsonArray.length() + "条");
                intent.putExtra("className", "com.lk.sq.dwgl.cyry.CyryInfo");
                intent.putExtra("addPageView", "com.lk.sq.dwgl.cyry.AddCyry");
                intent.putExtra("showField", new String[]{"姓名", "身份证号"});
                // Field keys pair by position with the labels in showField: XM with 姓名, GMSFHM
                // with 身份证号.
                intent.putExtra("getName", new String[]{"XM", "GMSFHM"});
                intent.putExtra("jsons", string);
                intent.putExtra("jgbh", dwbh);
                intent.putExtra("zzbh", getArguments().getString("zzbh"));
                startActivity(intent);
            } catch (JSONException e) {
                IToast.toast("没有登记在职人员!");
            }
        }

        @Override
        public void onError(String error) {
            activity.closeLoadingDialog();
            IToast.toast("查询信息失败.");

        }

        @Override
        public void onSuccess(Object o) {
        }
    }
}
