/*
 * Wraps a Hint in an Action whose type is fixed to "help_hint", the value Action.parse checks for.
 */
package com.vk.dto.common.actions;

import com.vk.dto.common.Action;
import com.vk.dto.hints.Hint;

/** An action that shows a hint. */
public class ActionHelpHint extends Action {
    private final Hint hint;

    public ActionHelpHint(Hint hint) {
        super("help_hint");
        this.hint = hint;
    }

    public Hint getHint() {
        return hint;
    }
}
