/*
 * Pairs an occupation id with its name, and parses a JSON array of them with Gson.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Profession {

    String id;
    String occupationName;

    public Profession() {
    }

    public Profession(String id, String occupationName) {
        this.id = id;
        this.occupationName = occupationName;
    }

    /**
     * Returns the list Gson builds from the JSON, so empty input gives null rather than an empty
     * list. Keys missing from an object leave the matching field null, and unknown keys are
     * ignored.
     */
    public static List<Profession> getProfessions(String str) {
        Gson parser = new Gson();
        ArrayList<Profession> professionList = new ArrayList<Profession>();
        professionList = parser.fromJson(str, new TypeToken<List<Profession>>() {
        }.getType());
        return professionList;
    }

    public String getId() {
        return id;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    @Override
    public String toString() {
        return "Profession{" +
                "id='" + id + '\'' +
                ", occupationName='" + occupationName + '\'' +
                '}';
    }
}
