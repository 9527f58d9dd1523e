/*
 * Lists the "looking for" choices, each with a short wire code, a string resource for display and
 * a flag that says whether users may pick it. The codes are what the backend exchanges, and the
 * resource ids are what the screens show.
 */
package com.solbevia.alofa.api.enums;

import com.google.common.collect.Lists;
import com.solbevia.alofa.R;

import java.util.List;

public enum LookingForChildEnum {
    /**
     * UNKNOWN is the only entry that is not selectable, so selectables never returns its code UK.
     */
    UNKNOWN             ("UK",      R.string.unknown,           false),
    ALL                 ("ALL",     R.string.all_looking_for,   true),
    ONLY_FRIENDSHIP     ("OF",      R.string.only_friendship,   true),
    RELATIONSHIP        ("R",       R.string.relationship,      true),
    HOOKUP              ("H",       R.string.hookup,            true),
    ONE_NIGHT_STAND     ("ONS",     R.string.ons,               true);

    private String value;
    private Integer stringId;
    private boolean selectable;

    LookingForChildEnum() {
    }

    LookingForChildEnum(String value, Integer stringId, boolean selectable) {
        this.value = value;
        this.stringId = stringId;
        this.selectable = selectable;
    }

    public String getValue() {
        return value;
    }

    public Integer getStringId() {
        return stringId;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Walks the entries in declaration order and keeps the codes of selectable ones, returning a
     * new list each time: ALL, OF, R, H, ONS.
     */
    public static List<String> selectables() {
        List<String> values = Lists.newArrayList();
        for (LookingForChildEnum child : LookingForChildEnum.values()) {
            if (child.isSelectable()) values.add(child.getValue());
        }

        return values;
    }
}
