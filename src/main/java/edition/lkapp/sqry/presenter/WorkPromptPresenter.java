/*
 * Turns one work prompt, handed over as a JSON row, into the text its detail screen shows: the
 * prompt content under one heading, then its time formatted by DateUtil.getDatesWithName.
 */
package edition.lkapp.sqry.presenter;

import android.text.TextUtils;

import com.lk.util.DateUtil;

import edition.framwork.http.base.GsonProvider;
import edition.framwork.http.resp.WorkPromptResp;

/**
 * 警务提示详细信息: one prompt of the list (a WorkPromptResp row as JSON) as the text its screen
 * shows.
 */
public class WorkPromptPresenter {

    /**
     * 将一条工作提示的Json拼接成显示的文字：提示内容和提示时间
     */
    public String getInfoString(String json) {
        // Null or empty input gets the same fallback text as a failed parse, so the screen shows a
        // message rather than nothing.
        if (TextUtils.isEmpty(json)) {
            return "暂无提示信息.";
        }
        try {
            WorkPromptResp resp = GsonProvider.instance().fromJson(json, WorkPromptResp.class);
            StringBuffer buffer = new StringBuffer();
            buffer.append("提示内容：\n");
            buffer.append(resp.getTSNR());
            buffer.append("\n\n");
            buffer.append("提示时间：");
            buffer.append(DateUtil.getDatesWithName(resp.getCZSJ()));
            return buffer.toString();
        } catch (Exception e) {
            return "暂无提示信息.";
        }
    }
}
