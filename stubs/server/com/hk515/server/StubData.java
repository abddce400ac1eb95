package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): its in-memory data, tables of JSON rows named as in
 * seed.json ("doctors", "patients", ...). Rows use the field names the app reads.
 */
public class StubData {
    private final JsonObject tables;

    StubData(JsonObject tables) {
        this.tables = tables;
    }

    /** The older generations' seed files beside seed.json: their rows are added to the tables of the same name. */
    private static final String[] GENERATION_SEEDS = {"seed-gena-medinfo.json", "seed-gena-screens.json",
            "seed-genb-news.json", "seed-genb-chat.json", "seed-genb-set.json", "seed-gena-interviews-settings.json"};

    static StubData load() {
        JsonObject tables = read("seed.json");
        if (tables == null) {
            throw new IllegalStateException("seed.json is not on the class path");
        }
        for (String name : GENERATION_SEEDS) {
            JsonObject seed = read(name);
            if (seed == null) {
                continue;
            }
            for (java.util.Map.Entry<String, JsonElement> table : seed.entrySet()) {
                if (!tables.has(table.getKey())) {
                    tables.add(table.getKey(), new JsonArray());
                }
                tables.getAsJsonArray(table.getKey()).addAll(table.getValue().getAsJsonArray());
            }
        }
        return new StubData(tables);
    }

    private static JsonObject read(String name) {
        InputStream in = StubData.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            try {
                in.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /** The live rows of a table; an unknown table starts empty. */
    public List<JsonObject> table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : tables.getAsJsonArray(name)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public JsonObject insert(String table, JsonObject row) {
        table(table);
        tables.getAsJsonArray(table).add(row);
        return row;
    }

    public void delete(String table, JsonObject row) {
        tables.getAsJsonArray(table).remove(row);
    }

    /** A new id, greater than every number used so far in the field across the table. */
    public long nextId(String table, String field) {
        long max = 0;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, row.get(field).getAsLong());
            } catch (RuntimeException ignored) {
            }
        }
        return max + 1;
    }

    /** The doctor whose login name or mobile phone is name (both sign in), or null. */
    public JsonObject doctor(String name) {
        JsonObject doctor = find("doctors", "LoginName", name);
        return doctor != null || name.isEmpty() ? doctor : find("doctors", "MobilePhone", name);
    }

    /** The doctor with this name and password, or null. */
    public JsonObject authenticate(String name, String password) {
        JsonObject doctor = doctor(name);
        return doctor != null && doctor.get("Password").getAsString().equals(password) ? doctor : null;
    }
}
