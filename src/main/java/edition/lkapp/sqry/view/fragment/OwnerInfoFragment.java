/*
 * Shows how many permanent, floating and overseas persons are recorded for a household, and opens
 * either the list screen or the registration screen for each group. When the fragment attaches, it
 * reads the "zzbh" argument and asks a HouseOwnerInfoPresenter for the data. Three callbacks, one
 * per group, store the raw JSON in changkouJson, liukouJson and jingwaiJson and show each array's
 * length in the matching TextView. A button click counts the stored JSON again through the
 * presenter. Above zero it opens the group's list screen; otherwise a dialog offers the add
 * screen, passing address values from the host HouseOwnerInfoActivity's intentBean.
 */
package edition.lkapp.sqry.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.ck.ckrh.CkrhQureryActivity;
import com.lk.sq.jw.JwGlListActivity;
import com.lk.sq.jw.dj.JwAddActivity;
import com.lk.sq.lk.LkListActivity;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.ui.dialog.CustomDialog;
import com.lk.util.Validate;

import edition.framwork.http.base.ResponseBody;
import edition.lkapp.sqry.presenter.HouseOwnerInfoPresenter;
import edition.lkapp.sqry.view.HouseOwnerInfoActivity;

import org.json.JSONArray;

/*户主信息下常住、流动、境外人员信息 碎片*/
public class OwnerInfoFragment extends Fragment {
    private TextView tvChangzhu, tvLiudong, tvJingwai;
    /**
     * Raw JSON from the latest response for each group. It is null after a failed request, and it
     * is kept as received even when it does not parse as a JSON array.
     */
    private String changkouJson, liukouJson, jingwaiJson;
    public static final String TAG = "OwnerInfoFragment";
    private HouseOwnerInfoPresenter presenter;
    /**
     * Host activity, set in onAttach. Its intentBean supplies the household number and address
     * values passed to every screen opened here.
     */
    private HouseOwnerInfoActivity activity;
    private ImageView ivDetail;
    /**
     * Column labels for the permanent-resident list. Label i describes the JSON key at CK_GET_NAME
     * index i, so the two arrays must keep the same order and length (seven entries).
     */
    private String[] CK_SHOW_FIELD = {"姓名", "人员状态", "性别", "民族", "身份证号", "精准核实情况", "精准核实时间"};

    private String[] CK_GET_NAME = {"XM", "RYZT", "XB", "MZ", "GMSFHM", "SFMP", "HQSJ"};
    /**
     * Same index-by-index pairing for the floating-person list, seven entries in each array.
     */
    private String[] LK_SHOW_FIELD = {"姓名", "性别", "民族", "身份证号", "注销标识", "精准核实情况", "精准核实时间"};
    private String[] LK_GET_NAME = {"XM", "XB", "MZ", "GMSFHM", "ZXBS", "SFMP", "HQSJ"};
    /**
     * Same pairing for the overseas list, three entries in each array.
     */
    private String[] JW_SHOW_FIELD = {"姓名", "外文姓", "外文名"};
    private String[] JW_GET_NAME = {"XM", "YWX", "YWM"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owner_info, null);
        tvChangzhu = (TextView) view.findViewById(R.id.tv_changzhu);
        tvLiudong = (TextView) view.findViewById(R.id.tv_liudong);
        tvJingwai = (TextView) view.findViewById(R.id.tv_jingwai);
        // Each handler works on whatever JSON the last response stored, not on the number shown in
        // the TextView.
        view.findViewById(R.id.btn_changzhu).setOnClickListener(v -> clickChangkou());
        view.findViewById(R.id.btn_liudong).setOnClickListener(v -> clickLiukou());
        view.findViewById(R.id.btn_jingwai).setOnClickListener(v -> clickJingwai());
        return view;
    }

    private void clickChangkou() {
        // The choice between list and dialog depends only on this count of the stored JSON.
        int count = presenter.getElementsCount(changkouJson);
        if (count > 0) {
            // The presenter receives the label/key pairs, the JSON, the count and the host
            // activity, and opens the management screen.
            presenter.startManageChangkouActivity(CK_SHOW_FIELD, CK_GET_NAME, changkouJson, count, activity);
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("暂无登记户籍人员,是否入户新的人员信息？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", (di, i) -> {
                // Seeds the entry screen with the household's address parts, so they reach it
                // without being typed again.
                Intent mapIntent = new Intent();
                mapIntent.putExtra("dzxz", activity.intentBean.getDZXZ());
                mapIntent.putExtra("zzbh", activity.intentBean.getZZBH());
                mapIntent.putExtra("jlx", activity.intentBean.getJLX());
                mapIntent.putExtra("xzjd", activity.intentBean.getXZJD());
                mapIntent.putExtra("jwh", activity.intentBean.getJWH());
                mapIntent.putExtra("mlxz", activity.intentBean.getDetailInfo0());
                mapIntent.putExtra("mlph", activity.intentBean.getDetailInfo1());
                mapIntent.setClass(getContext(), CkrhQureryActivity.class);
                startActivity(mapIntent);
                di.dismiss();
            });
            builder.setNegativeButton("取消", (di, i) -> di.dismiss());
            builder.create().show();
        }
    }

    private void clickLiukou() {
        int count = presenter.getElementsCount(liukouJson);
        if (count > 0) {
            // Unlike the overseas branch, this branch hands its JSON, household number and address
            // to the list through shared preferences under these keys rather than as Intent
            // extras.
            Validate.setSharedPreferences(activity, "jsons", liukouJson);
            Validate.setSharedPreferences(activity, "czzzbh", activity.intentBean.getZZBH());
            Validate.setSharedPreferences(activity, "czzzxz", activity.intentBean.getDZXZ());
            Intent listIntent = new Intent(activity, LkListActivity.class);
            // For a count of 5, this extra reads "共5条".
            listIntent.putExtra("num", "共" + count + "条");
            listIntent.putExtra("showField", LK_SHOW_FIELD);
            listIntent.putExtra("getName", LK_GET_NAME);
            startActivity(listIntent);
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("暂无登记流动人员,是否添加新的人员信息？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", (di, i) -> {
                Intent mapIntent4 = new Intent();
                mapIntent4.putExtra("czzzbh", activity.intentBean.getZZBH());
                mapIntent4.putExtra("czzzxz", activity.intentBean.getDZXZ());
                mapIntent4.setClass(getContext(), LkAddActivity.class);
                startActivity(mapIntent4);
                di.dismiss();
            });
            builder.setNegativeButton("取消", (di, i) -> di.dismiss());
            builder.create().show();
        }
    }

    private void clickJingwai() {
        int count = presenter.getElementsCount(jingwaiJson);
        if (count > 0) {
            Intent mapIntent2 = new Intent(activity, JwGlListActivity.class);
            mapIntent2.putExtra("num", "共" + count + "条");
            mapIntent2.putExtra("showField", JW_SHOW_FIELD);
            mapIntent2.putExtra("getName", JW_GET_NAME);
            mapIntent2.putExtra("jsons", jingwaiJson);
            // The flag "ybss" travels with the household number and address to both the overseas
            // list screen and the overseas add screen.
            mapIntent2.putExtra("bs", "ybss");
            mapIntent2.putExtra("ss_zzbh", activity.intentBean.getZZBH());
            mapIntent2.putExtra("ss_zzxz", activity.intentBean.getDZXZ());
            startActivity(mapIntent2);
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("暂无登记的境外人员,是否添加新的信息？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", (di, i) -> {
                Intent mapIntent8 = new Intent();
                mapIntent8.putExtra("bs", "ybss");
                mapIntent8.putExtra("ss_zzbh", activity.intentBean.getZZBH());
                mapIntent8.putExtra("ss_zzxz", activity.intentBean.getDZXZ());
                mapIntent8.setClass(getContext(), JwAddActivity.class);
                startActivity(mapIntent8);
                di.dismiss();
            });
            builder.setNegativeButton("取消", (di, i) -> di.dismiss());
            builder.create().show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a HouseOwnerInfoActivity; any other
        // host makes it throw ClassCastException.
        activity = (HouseOwnerInfoActivity) getContext();
        // Data is requested as soon as the fragment attaches, before onCreateView has run.
        initRequest();
    }

    /**
     * The image view must be supplied before onResume, because refreshImage dereferences it.
     */
    public void setImageView(ImageView ivDetail) {
        this.ivDetail = ivDetail;
    }

    public void refreshImage() {
        // Puts the default picture back on each call, including every resume.
        ivDetail.setImageResource(R.drawable.bg_default_pic);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshImage();
    }

    /**
     * 通知刷新页面函数
     * **/
    public void refreshPage(){
        // The null check allows reloading only after onAttach has set the host activity.
        if(activity!=null) initRequest();
    }
    private void initRequest() {
        // Reads the household number from the fragment's arguments.
        String szQx = getArguments().getString("zzbh");
        // Each request creates a fresh presenter, and the click handlers then use that one.
        presenter = new HouseOwnerInfoPresenter();
        presenter.requestPersonInfo(getContext(), szQx, new ResponseBody() {
            @Override
            public void onSuccess(String json) {
                try {
                    changkouJson = json;
                    // For example, "[{},{}]" shows 2. A body that is not a JSON array falls into
                    // the catch and shows 0, while changkouJson still holds the raw text.
                    tvChangzhu.setText(new JSONArray(json).length() + "");
                } catch (Exception e) {
                    tvChangzhu.setText("0");
                }
            }

            @Override
            public void onError(String msg) {
                // Clearing the stored JSON means a later click counts from null instead of from
                // stale data.
                changkouJson = null;
                tvChangzhu.setText("0");
            }

            // The Object form of onSuccess does nothing for any of the three groups.
            @Override
            public void onSuccess(Object o) {

            }
        }, new ResponseBody() {
            @Override
            public void onSuccess(String json) {
                try {
                    liukouJson = json;
                    // Same parsing as above: array length on success, 0 when the body is not an
                    // array.
                    tvLiudong.setText(new JSONArray(json).length() + "");
                } catch (Exception e) {
                    tvLiudong.setText("0");
                }
            }

            @Override
            public void onError(String msg) {
                // Failure clears the floating-person JSON and shows 0.
                liukouJson = null;
                tvLiudong.setText("0");
            }

            @Override
            public void onSuccess(Object o) {

            }
        }, new ResponseBody() {
            @Override
            public void onSuccess(String json) {
                try {
                    jingwaiJson = json;
                    // Same parsing rule for the overseas group.
                    tvJingwai.setText(new JSONArray(json).length() + "");
                } catch (Exception e) {
                    tvJingwai.setText("0");
                }
            }

            @Override
            public void onError(String msg) {
                // Failure clears the overseas JSON and shows 0.
                jingwaiJson = null;
                tvJingwai.setText("0");
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }


}
