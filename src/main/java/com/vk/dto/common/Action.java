/*
 * Models a server-described action by its type string, and parses one from JSON, producing the
 * ActionHelpHint subtype when the JSON carries a hint.
 */
package com.vk.dto.common;

import com.vk.dto.common.actions.ActionHelpHint;
import com.vk.dto.hints.Hint;

import org.json.JSONObject;

/** What an element of the server's making does: its type ("help_hint" shows a hint). */
public class Action {
    private final String type;

    public Action(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The action the JSON describes; null for none. */
    public static Action parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        String type = json.optString("type");
        JSONObject hint = json.optJSONObject("hint");
        // A help_hint without a hint object stays a plain Action; a missing type becomes an empty
        // string.
        return "help_hint".equals(type) && hint != null ? new ActionHelpHint(new Hint(hint.optString("id"), hint.optString("text"))) : new Action(type);
    }
}
