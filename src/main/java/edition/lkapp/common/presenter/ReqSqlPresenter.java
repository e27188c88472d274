/*
 * Sends one paged GET to the list search endpoint, passing the caller's filter, column list, table
 * name and page number through unchanged. SFTJ=y is added only when sfsx is true, and the response
 * goes to responseBody.
 */
package edition.lkapp.common.presenter;

import android.content.Context;

import edition.framwork.http.HttpRequestImpl;
import edition.framwork.http.base.ResponseBody;

import java.util.HashMap;

public class ReqSqlPresenter {

    public void requestServer(Context c,String whereStr, String searchStr, String tableName, int page, boolean sfsx, ResponseBody responseBody){

        String url = "/ybss/searchListForPage.action";

        HashMap<String,String> params = new HashMap<>();
        params.put("WhereStr",whereStr);
        params.put("SearchStr",searchStr);
        params.put("TableName",tableName);
        params.put("PageNumber",String.valueOf(page));

        if(sfsx){
            params.put("SFTJ","y");
        }

        HttpRequestImpl.getInstance(c).requestGet(url,params,responseBody);
    }

}
