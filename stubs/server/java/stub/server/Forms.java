package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import info.Info;
import stub.server.LkServer.Action;
import stub.server.LkServer.Request;

/**
 * The forms of request that the app's actions take, each answered from the database. SQL pieces
 * that the app sends run as given; what the server adds takes values as parameters.
 */
final class Forms {

    static final int PAGE_SIZE = 10;
    /** The placeholder that insertBySqlReplaceTime and the like replace with the server's time. */
    static final String TIME_PLACEHOLDER = "(XTSJ)";

    private Forms() {
    }

    static byte[] answer(boolean message, String jsons) {
        return Info.Msg.newBuilder().setMessage(message).setJsons(jsons).build().toByteArray();
    }

    static byte[] error(String text) {
        return answer(false, text);
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** A field that the app wrapped with EncryptUtils.getStrToJm, undone. */
    static String decode(String value) {
        return value == null ? null
                : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }

    /** The request's fields, with the named ones decoded. */
    static Map<String, String> fields(Request request, String... encoded) {
        Map<String, String> fields = new LinkedHashMap<String, String>(request.params);
        for (String name : encoded) {
            if (fields.containsKey(name)) {
                fields.put(name, decode(fields.get(name)));
            }
        }
        return fields;
    }

    /** A search: columns, table and condition from the request's fields. */
    static Search search() {
        return new Search("TableName", "SearchStr", "WhereStr");
    }

    static Search search(String table, String columns, String where) {
        return new Search(table, columns, where);
    }

    /**
     * A search the server writes itself: the columns of the table under the condition (or null),
     * and, for each of the key fields the request sends, KEY = its value. A key field written
     * "FIELD=COLUMN" compares another column, one ending in "%" finds the columns that contain
     * the value; a field sent empty or as "000" (the screens' "not chosen") adds no condition.
     */
    static Search rows(String table, String columns, String condition, String... keyFields) {
        Search search = new Search(null, null, null);
        search.table = table;
        search.columns = columns;
        search.condition = condition;
        search.keyFields = keyFields;
        return search;
    }

    /** Runs the SQL statement in the field, with the time placeholder replaced. */
    static Action sql(String field, String... encoded) {
        return request -> {
            String sql = fields(request, encoded).get(field);
            if (sql == null) {
                return error("缺少参数：" + field);
            }
            try (Statement statement = request.db.createStatement()) {
                int count = statement.executeUpdate(sql.replace(TIME_PLACEHOLDER, now()));
                return answer(count > 0, count > 0 ? "" : "没有符合条件的记录");
            }
        };
    }

    /** TableName + UPWhere: sets the columns that the other fields name on the matching rows. */
    static Action update(String... encoded) {
        return request -> {
            Map<String, String> fields = fields(request, encoded);
            String table = fields.remove("TableName");
            String where = fields.remove("UPWhere");
            Map<String, Integer> columns = columns(request.db, table);
            List<String> names = new ArrayList<String>();
            StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
            for (String name : fields.keySet()) {
                if (columns.containsKey(name.toUpperCase(Locale.ROOT))) {
                    sql.append(names.isEmpty() ? "" : ", ").append(name).append(" = ?");
                    names.add(name);
                }
            }
            if (names.isEmpty()) {
                return error("没有要修改的字段");
            }
            sql.append(" WHERE ").append(where);
            try (PreparedStatement statement = request.db.prepareStatement(sql.toString())) {
                bind(statement, names, fields, columns);
                int count = statement.executeUpdate();
                return answer(count > 0, count > 0 ? "" : "没有符合条件的记录");
            }
        };
    }

    /**
     * A new record of a person's: a row of the table from the fields that name its columns, and
     * for each "COLUMN=FIELD" the column from a field of another name (the registering officer
     * DJR is the operator CZR).
     */
    static Action register(String table, String... copies) {
        return request -> {
            Map<String, String> fields = new LinkedHashMap<String, String>(request.params);
            for (String copy : copies) {
                fields.putIfAbsent(copy.substring(0, copy.indexOf('=')), fields.get(copy.substring(copy.indexOf('=') + 1)));
            }
            insertRow(request.db, table, fields);
            return answer(true, "");
        };
    }

    /**
     * Sets the columns that the other fields name on the row whose key column the key field gives
     * ("FIELD=COLUMN" when the request names the key otherwise).
     */
    static Action updateRow(String table, String keyField) {
        String key = keyField.substring(keyField.indexOf('=') + 1);
        String field = keyField.contains("=") ? keyField.substring(0, keyField.indexOf('=')) : keyField;
        return request -> {
            Map<String, String> fields = fields(request);
            String value = fields.remove(field);
            fields.remove(key);
            Map<String, Integer> columns = columns(request.db, table);
            List<String> names = new ArrayList<String>();
            for (String name : fields.keySet()) {
                if (columns.containsKey(name.toUpperCase(Locale.ROOT)) && fields.get(name) != null) {
                    names.add(name);
                }
            }
            if (value == null || names.isEmpty()) {
                return error("没有要修改的字段");
            }
            StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(names.get(i)).append(" = ?");
            }
            sql.append(" WHERE ").append(key).append(" = ?");
            try (PreparedStatement statement = request.db.prepareStatement(sql.toString())) {
                bind(statement, names, fields, columns);
                statement.setString(names.size() + 1, value);
                int count = statement.executeUpdate();
                return answer(count > 0, count > 0 ? "" : "没有符合条件的记录");
            }
        };
    }

    /** A new row of the table from the fields that name its columns. */
    static Action insert(String table, String... encoded) {
        return request -> {
            Map<String, String> fields = fields(request, encoded);
            insertRow(request.db, table, fields);
            return answer(true, "");
        };
    }

    static void insertRow(Connection db, String table, Map<String, String> fields) throws Exception {
        Map<String, Integer> columns = columns(db, table);
        List<String> names = new ArrayList<String>();
        for (String name : fields.keySet()) {
            if (columns.containsKey(name.toUpperCase(Locale.ROOT)) && fields.get(name) != null) {
                names.add(name);
            }
        }
        String sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(names.size(), "?")) + ")";
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            bind(statement, names, fields, columns);
            statement.executeUpdate();
        }
    }

    /** The newest version of the app that the server offers. */
    static Action version() {
        return request -> {
            try (Statement statement = request.db.createStatement();
                 ResultSet rows = statement.executeQuery("SELECT MAX(VERSION) FROM APP_VERSION")) {
                rows.next();
                return Info.Msg.newBuilder().setMessage(true).setVersion(rows.getInt(1))
                        .build().toByteArray();
            }
        };
    }

    /** The columns of a table and their SQL types, by upper-case name. */
    static Map<String, Integer> columns(Connection db, String table) throws Exception {
        Map<String, Integer> columns = new HashMap<String, Integer>();
        try (ResultSet rows = db.getMetaData().getColumns(null, null,
                table.toUpperCase(Locale.ROOT), null)) {
            while (rows.next()) {
                columns.put(rows.getString("COLUMN_NAME"), rows.getInt("DATA_TYPE"));
            }
        }
        return columns;
    }

    /** Binds the named fields; a photo column takes the field as Base64. */
    private static void bind(PreparedStatement statement, List<String> names,
                             Map<String, String> fields, Map<String, Integer> columns) throws Exception {
        for (int i = 0; i < names.size(); i++) {
            String value = fields.get(names.get(i));
            int type = columns.get(names.get(i).toUpperCase(Locale.ROOT));
            if (binary(type)) {
                statement.setBytes(i + 1, value == null ? null : Base64.getMimeDecoder().decode(value));
            } else {
                statement.setString(i + 1, value);
            }
        }
    }

    /** A photo column: it travels as Base64 text. */
    static boolean binary(int type) {
        return type == Types.BLOB || type == Types.VARBINARY || type == Types.BINARY;
    }

    /**
     * SELECT columns FROM table WHERE condition. Each row is a JSON object keyed by the columns as
     * the request wrote them ("Y064.QFJG", or an alias); NULL is "", a photo is Base64 text. A request that names a page
     * gets that page; totalnum is the full match count; no rows gives message false.
     */
    static final class Search implements Action {
        private final String tableField;
        private final String columnsField;
        private final String whereField;
        private String[] encoded = new String[0];
        private String photoColumn;
        private String table;
        private String columns;
        private String condition;
        private String[] keyFields = new String[0];
        private String translateField;

        Search(String tableField, String columnsField, String whereField) {
            this.tableField = tableField;
            this.columnsField = columnsField;
            this.whereField = whereField;
        }

        Search decoding(String... names) {
            encoded = names;
            return this;
        }

        /** The field naming the columns to translate ("COL=ZDBH,..."), each answered as COL_ZDZ. */
        Search translating(String field) {
            translateField = field;
            return this;
        }

        /** The first row's photo column goes into Msg.photo instead of the JSON. */
        Search photo(String column) {
            photoColumn = column;
            return this;
        }

        @Override
        public byte[] answer(Request request) throws Exception {
            Map<String, String> fields = fields(request, encoded);
            String columns = this.columns != null ? this.columns : fields.get(columnsField);
            List<String> conditions = new ArrayList<String>();
            List<String> values = new ArrayList<String>();
            for (String keyField : keyFields) {
                boolean contains = keyField.endsWith("%");
                String key = contains ? keyField.substring(0, keyField.length() - 1) : keyField;
                String field = key.contains("=") ? key.substring(0, key.indexOf('=')) : key;
                String value = fields.get(field);
                if (value != null && !value.isEmpty() && !"000".equals(value)) {
                    conditions.add(key.substring(key.indexOf('=') + 1) + (contains ? " LIKE ?" : " = ?"));
                    values.add(contains ? "%" + value + "%" : value);
                }
            }
            // the dictionary names the request asks for: "COL=ZDBH,..." adds COL_ZDZ
            List<String> translated = new ArrayList<String>();
            String translate = translateField == null ? null : fields.get(translateField);
            if (translate != null && !translate.trim().isEmpty()) {
                List<String> dictionaries = new ArrayList<String>();
                for (String pair : translate.split(",")) {
                    String column = pair.substring(0, pair.indexOf('=')).trim();
                    columns += ", (SELECT ZDZ FROM DICT WHERE ZDBH = ? AND ZDDM = " + column + ") AS " + column + "_ZDZ";
                    dictionaries.add(pair.substring(pair.indexOf('=') + 1).trim());
                }
                translated.addAll(dictionaries);
            }
            // last, as the app sends it: it may end in ORDER BY
            String where = condition != null ? condition : whereField == null ? null : fields.get(whereField);
            if (where != null && !where.trim().isEmpty()) {
                conditions.add(where);
            }
            String from = " FROM " + (table != null ? table : fields.get(tableField))
                    + (conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions));
            String select = "SELECT " + columns + from;
            int page = page(fields);
            int size = fields.containsKey("pageSize") ? Integer.parseInt(fields.get("pageSize")) : PAGE_SIZE;
            Info.Msg.Builder msg = Info.Msg.newBuilder();
            // counted without the columns, which may name one twice (the E000 lists name JWZRQ twice)
            try (PreparedStatement count = prepare(request.db, "SELECT COUNT(*) FROM (SELECT 1" + from + ")", values);
                 ResultSet total = count.executeQuery()) {
                total.next();
                msg.setTotalnum(total.getInt(1));
            }
            String paged = page > 0 ? select + " OFFSET " + (page - 1) * size
                    + " ROWS FETCH NEXT " + size + " ROWS ONLY" : select;
            values.addAll(0, translated);
            JsonArray array = new JsonArray();
            try (PreparedStatement statement = prepare(request.db, paged, values);
                 ResultSet rows = statement.executeQuery()) {
                List<String> keys = keys(columns, rows.getMetaData());
                while (rows.next()) {
                    JsonObject row = new JsonObject();
                    for (int i = 0; i < keys.size(); i++) {
                        if (keys.get(i).equalsIgnoreCase(photoColumn)) {
                            byte[] photo = rows.getBytes(i + 1);
                            if (photo != null && msg.getPhoto().isEmpty()) {
                                msg.setPhoto(com.google.protobuf.ByteString.copyFrom(photo));
                            }
                        } else if (binary(rows.getMetaData().getColumnType(i + 1))) {
                            byte[] value = rows.getBytes(i + 1);
                            row.addProperty(keys.get(i), value == null ? "" : Base64.getEncoder().encodeToString(value));
                        } else {
                            String value = rows.getString(i + 1);
                            row.addProperty(keys.get(i), value == null ? "" : value);
                        }
                    }
                    array.add(row);
                }
            }
            boolean found = array.size() > 0;
            return msg.setMessage(found).setJsons(found ? array.toString() : "没有查询到数据")
                    .build().toByteArray();
        }

        private static PreparedStatement prepare(Connection db, String sql, List<String> values) throws Exception {
            PreparedStatement statement = db.prepareStatement(sql);
            for (int i = 0; i < values.size(); i++) {
                statement.setString(i + 1, values.get(i));
            }
            return statement;
        }

        private static int page(Map<String, String> fields) {
            for (String name : new String[]{"PageNumber", "pageNumber", "pageIndex"}) {
                if (fields.get(name) != null) {
                    return Integer.parseInt(fields.get(name));
                }
            }
            return 0;
        }

        private static final Pattern ALIAS = Pattern.compile("(?is).*[\\w)'\"]\\s+(?:AS\\s+)?\"?(\\w+)\"?");

        /** The JSON keys: each column as written, or its alias; the result's labels for a "*". */
        private static List<String> keys(String columns, ResultSetMetaData meta) throws Exception {
            List<String> keys = new ArrayList<String>();
            for (String column : split(columns)) {
                Matcher alias = ALIAS.matcher(column);
                keys.add(alias.matches() ? alias.group(1) : column);
            }
            if (keys.size() != meta.getColumnCount() || columns.contains("*")) {
                keys.clear();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    keys.add(meta.getColumnLabel(i));
                }
            }
            return keys;
        }

        /** The columns of a select list, split at the commas outside brackets and quotes. */
        private static List<String> split(String columns) {
            List<String> parts = new ArrayList<String>();
            int depth = 0;
            boolean quoted = false;
            StringBuilder part = new StringBuilder();
            for (char c : columns.toCharArray()) {
                if (c == '\'') {
                    quoted = !quoted;
                } else if (!quoted && c == '(') {
                    depth++;
                } else if (!quoted && c == ')') {
                    depth--;
                } else if (!quoted && depth == 0 && c == ',') {
                    parts.add(part.toString().trim());
                    part.setLength(0);
                    continue;
                }
                part.append(c);
            }
            parts.add(part.toString().trim());
            return parts;
        }
    }
}
