/*
 * Decides whether a value counts as empty by testing it in order: null, then text, collections and
 * maps, then the two draw beans. Any other object counts as filled.
 */
package com.yc.hxll.one.util;

import com.yc.hxll.one.bean.DuobaoList;
import com.yc.hxll.one.bean.DuobaoNotice;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness test for the values the screens check: text, collections, maps and the draw beans.
 */
public class EmptyUtils {

    /**
     * True for null, an empty text, collection or map, a DuobaoNotice without notes and a
     * DuobaoList without a row list (an empty row list is a page, the last one).
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o instanceof DuobaoNotice) {
            // A notice is judged by its data through the same rules, so a null or empty notes
            // value makes the notice empty.
            return isEmpty(((DuobaoNotice) o).getData());
        }
        if (o instanceof DuobaoList) {
            DuobaoList list = (DuobaoList) o;
            return list.getData() == null || list.getData().getData() == null;
        }
        // Numbers, booleans and every other bean are never empty here.
        return false;
    }
}
