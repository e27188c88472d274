/*
 * Shows a house's details for an address, requesting them from onAttach with any BaseActivity as
 * host. The HouseInfoResult callback renders the HTML text, the photo and the bottom buttons. A
 * non-empty response is kept as currentPageJson, along with the house number the presenter derives
 * from it. The click handler uses these to open the verification or management screen, and falls
 * back to the registration screen when nothing was loaded. The photo comes separately via
 * onReceivePhoto and is drawn once setImageView has supplied a target.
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
import com.lk.sq.fw.HouseInfoActivity;
import com.lk.sq.fw.fwadd.HouseAddActivity;
import com.lk.ybss.YbssZpActivity;
import com.utils.IToast;

import edition.framwork.http.base.ResponseBody;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.presenter.HouseOwnerInfoPresenter;

public class HouseInfoFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "HouseInfoFragment";

    private TextView tvConfirm, tvManage;
    private TextView tvContent;
    private ImageView ivDetail;
    private LinearLayout llBottomBtn;

    /**
     * Kept so refreshImage can draw the photo when the ImageView is set after it arrives.
     */
    private byte[] photoBytes;
    private BaseActivity activity;
    /**
     * Derived from the stored response; the verify button needs it non-empty.
     */
    private String houseNum;
    /**
     * Raw response text; when non-empty, the manage button opens the edit screen instead of
     * registration.
     */
    private String currentPageJson;
    private HouseOwnerInfoPresenter presenter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_info, null);

        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm_house_info);
        tvManage = (TextView) view.findViewById(R.id.tv_manage_house_info);
        tvConfirm.setOnClickListener(this);
        tvManage.setOnClickListener(this);

        llBottomBtn = (LinearLayout) view.findViewById(R.id.bottom_layout);

        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText("正在加载数据..");

        return view;
    }

    public void setImageView(ImageView ivDetail) {
        this.ivDetail = ivDetail;
    }

    /**
     * Without an ImageView this returns silently; an absent or empty photo shows the default
     * drawable.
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
        activity = (BaseActivity) context;
        initRequest();
    }

    /**
     * Needs "zzbh" in the arguments before attach; the true flag selects the house variant of the
     * shared presenter request.
     */
    public void initRequest() {
        activity.createLoadingDialog(false);
        presenter = new HouseOwnerInfoPresenter();
        presenter.requestHouseInfo(getContext(), getArguments().getString("zzbh"), true, new HouseInfoResult());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm_house_info:
                // The house number is passed with fixed "cjbs" and "hsbz" values to the photo
                // verification screen.
                if (!TextUtils.isEmpty(houseNum)) {
                    Intent intent = new Intent(getContext(), YbssZpActivity.class);
                    intent.putExtra("bh", houseNum);
                    intent.putExtra("cjbs", "fwhs");
                    intent.putExtra("hsbz", "22");
                    startActivity(intent);
                } else {
                    IToast.toast("没有可核实的房屋信息");
                }
                break;
            case R.id.tv_manage_house_info:
                if (!TextUtils.isEmpty(currentPageJson)) {
                    // The rent state is read from the stored JSON and sent alongside the full JSON
                    // to the edit screen.
                    String rentState = presenter.getHouseRentState(currentPageJson);

                    Intent intent = new Intent(getContext(), HouseInfoActivity.class);
                    intent.putExtra("fwzlzt", rentState);
                    intent.putExtra("jsons", currentPageJson);
                    intent.putExtra("bz", "1");
                    startActivityForResult(intent, 0);

                } else {Intent intent1 = new Intent(activity, HouseAddActivity.class);
                    intent1.putExtra("bs","ybss");
                    intent1.putExtra("zzbh",getArguments().getString("zzbh"));
                    intent1.putExtra("zzxz",getArguments().getString("zzxz"));
                    startActivityForResult(intent1, 0);
                }
                break;
        }
    }

    /**
     * The bottom bar is shown for every result; INVISIBLE keeps the verify button's space while it
     * is hidden.
     */
    private void controlVisibility(boolean empty) {
        llBottomBtn.setVisibility(View.VISIBLE);
        if (empty) {
            tvConfirm.setVisibility(View.INVISIBLE);
            tvManage.setVisibility(View.VISIBLE);
            tvManage.setText("房屋信息登记");
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            tvManage.setVisibility(View.VISIBLE);
            tvManage.setText("房屋信息管理");
        }
    }

    class HouseInfoResult extends ResponseBody {
        @Override
        public void onSuccess(String string) {
            super.onSuccess(string);

            activity.closeLoadingDialog();

            // An empty response shows the registration layout but, unlike the company view, raises
            // no toast.
            controlVisibility(TextUtils.isEmpty(string));
            if (!TextUtils.isEmpty(string)) {
                // Set only on non-empty responses; an empty response or error leaves any earlier
                // values in place.
                currentPageJson = string;
                houseNum = presenter.getHouseNumber(currentPageJson);
                String data = presenter.getHouseInfoString(string);

                tvContent.setGravity(Gravity.LEFT);
                tvContent.setText(Html.fromHtml(data));
            } else {
                tvContent.setGravity(Gravity.CENTER);
                tvContent.setText("暂无数据展示");
            }
        }

        @Override
        public void onReceivePhoto(byte[] data) {
            photoBytes = data;
            refreshImage();
        }

        /**
         * Shows the empty placeholder and the registration button, as an empty response does, plus
         * a toast.
         */
        @Override
        public void onError(String error) {
            activity.closeLoadingDialog();
            tvContent.setGravity(Gravity.CENTER);
            tvContent.setText("暂无数据展示");
            IToast.toast("没有数据");

            controlVisibility(true);
        }

        @Override
        public void onSuccess(Object o) {
        }
    }
}
