package stub.server;

import java.util.Map;

import stub.server.LkServer.Action;

/**
 * The actions the server replacement answers, by path under servicesURL, each with the form of
 * request it takes (see {@link Forms}).
 */
final class Actions {

    private Actions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("/version/getVersion.action", Forms.version());

        // searches and statements of any table, as the request gives them
        actions.put("/ybss/searchListForPage.action", Forms.search());
        actions.put("/ybss/searchList.action", Forms.search());
        actions.put("/dwxj/searchListBySql.action", Forms.search("tableName", "searchField", "searchWhere"));
        actions.put("/dwxj/searchPageListBySql.action", Forms.search("tableName", "searchField", "searchWhere"));
        actions.put("/dwxj/insertBySqlReplaceTime.action", Forms.sql("insertSql"));
        actions.put("/dwxj/updateBySql.action", Forms.sql("updateSql", "updateSql"));

        // a person's photos
        actions.put("/localPerson/insertPersonPic.action", Forms.insert("RYZP"));

        // the unit and house screens (dwgl, dw, fw, shcj)
        UnitsAndHouses.register(actions);
    }
}
