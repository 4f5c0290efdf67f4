package com.dorrorex.framework.feature.consult.nativeflow;

import common.FailureWrapper;

import helpers.CloseableUtils;

import json.JsonArrayNode;
import json.JsonNode;
import json.JsonObjectNode;
import json.JsonPrimitiveNode;

import result.ResultFailure;

import text.StringOps;

public final class NativeAssistantTextPolicy {
    public static final NativeAssistantTextPolicy INSTANCE = new NativeAssistantTextPolicy();
    private static final String CONTENT_KEY = "content";

    private NativeAssistantTextPolicy() {
    }

    /**
     * Returns null for null, blank, JSON array, or JSON object without non-blank string content.
     * Non-JSON text and other JSON values return the trimmed raw text.
     */
    public final String displayText(String rawText) {
        String raw = StringOps.trim(rawText == null ? "" : rawText).toString();
        if (StringOps.isBlank(raw)) return null;
        Object parseResult;
        try {
            // Parse failures become a failure value instead of propagating, so invalid JSON falls
            // back to the plain text.
            parseResult = CloseableUtils.parseJson(raw);
        } catch (Throwable e) {
            parseResult = FailureWrapper.createFailure(e);
        }
        JsonNode value = (JsonNode) (parseResult instanceof ResultFailure ? null : parseResult);
        if (value == null) return raw;
        if (value instanceof JsonObjectNode) {
            JsonNode content = (JsonNode) value.asObject().members.get(CONTENT_KEY);
            // Only string primitives count as displayable content.
            if (content != null
                && (!(content instanceof JsonPrimitiveNode) || !(content.asPrimitive().value instanceof String))) {
                content = null;
            }
            // The content is trimmed. If only whitespace is left, null is returned rather than an
            // empty bubble.
            String text = content == null ? null : content.asString();
            String trimmed = text == null ? null : StringOps.trim(text).toString();
            if (trimmed == null || StringOps.isBlank(trimmed)) return null;
            return trimmed;
        }
        if (value instanceof JsonArrayNode) return null;
        return raw;
    }
}
