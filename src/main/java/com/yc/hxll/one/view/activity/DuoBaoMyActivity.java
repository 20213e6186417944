/*
 * Narrows the inherited participation log to the user's own rows by overriding the row filter and
 * the title.
 */
package com.yc.hxll.one.view.activity;

import com.yc.hxll.one.bean.DuobaoList;

/**
 * The user's own entries in the current draw ("我的记录"): the participation log kept to the
 * codes that draw/index lists as the user's own.
 */
public class DuoBaoMyActivity extends DuoBaoRecordActivity {

    @Override
    protected String pageTitle() {
        return "我的记录";
    }

    @Override
    protected boolean shows(DuobaoList.DataBeanX.DataBean row) {
        // Codes are compared as text, because myCodes holds integers and rows carry draw_code as a
        // string; 1024 matches "1024" but not "01024".
        for (Integer code : myCodes) {
            if (String.valueOf(code).equals(row.getDraw_code())) {
                return true;
            }
        }
        return false;
    }
}
