/*
 * Turns raw assistant output into the text to show, or null when there is nothing to show. Input
 * is trimmed and tried as JSON with Gson. Text that does not parse is shown as it is. A JSON
 * object yields only its trimmed string "content". An array yields null, and any other JSON value
 * yields the raw text.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.ResultKt;

import com.google.gson.JsonParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import kotlin.Result;

import kotlin.text.StringsKt;

public final class NativeAssistantTextPolicy {
    public static final NativeAssistantTextPolicy INSTANCE = new NativeAssistantTextPolicy();
    private static final String CONTENT_KEY = "content";

    private NativeAssistantTextPolicy() {
    }

    public final String displayText(String rawText) {
        // A null input is treated as empty, so it ends as null at the blank check.
        String raw = StringsKt.trim(rawText == null ? "" : rawText).toString();
        if (StringsKt.isBlank(raw)) return null;
        Object parseResult;
        try {
            parseResult = JsonParser.parseString(raw);
        } catch (Throwable e) {
            // A parse failure is wrapped as a Result failure rather than thrown, and the next line
            // maps it to null.
            parseResult = ResultKt.createFailure(e);
        }
        JsonElement value = (JsonElement) (parseResult instanceof Result.Failure ? null : parseResult);
        // Unparseable text falls back to the trimmed raw string.
        if (value == null) return raw;
        if (value instanceof JsonObject) {
            JsonElement content = value.getAsJsonObject().get(CONTENT_KEY);
            // Only string primitives count as displayable content.
            if (content != null
                && (!(content instanceof JsonPrimitive) || !content.getAsJsonPrimitive().isString())) {
                content = null;
            }
            // With {"content":"  hi "} this gives "hi". With {"content":5}, or no content key, it
            // reaches null.
            String text = content == null ? null : content.getAsString();
            String trimmed = text == null ? null : StringsKt.trim(text).toString();
            if (trimmed == null || StringsKt.isBlank(trimmed)) return null;
            return trimmed;
        }
        // An array such as [1,2] is never displayed.
        if (value instanceof JsonArray) return null;
        // Other JSON values, such as the number 42, are shown as the trimmed raw input "42".
        return raw;
    }
}
