/*
 * Writes a Profile to JSON without its currentMedCount field. It uses a separate plain Gson so the
 * call does not route back into this serializer.
 */
package com.jaldero.cmn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ProfileSerializer implements JsonSerializer<Profile>
{
    @Override
    public JsonElement serialize(Profile profile, Type typeOfSrc, JsonSerializationContext context)
    {
        // A fresh Gson without this adapter avoids endless recursion; nested objects get default
        // Gson handling instead of any adapters registered by the caller.
        Gson gson = new GsonBuilder().create();
        JsonObject jsonProfile = (JsonObject) gson.toJsonTree(profile);

        // Removes the key after the tree is built; transient fields are already absent.
        jsonProfile.remove("currentMedCount");

        return jsonProfile;
    }
}
