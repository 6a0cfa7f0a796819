package com.dormero.cleaner;

import com.dormero.cleaner.bean.AppItem;

import java.util.Comparator;

class MemoryBoostActivity$4 implements Comparator<AppItem> {

    final MemoryBoostActivity activity;

    MemoryBoostActivity$4(MemoryBoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(AppItem j1, AppItem j2) {
        // Puts checked items first. Returns -1 whenever both items share the same checked state.
        return j1.checked == j2.checked || j1.checked ? -1 : 1;
    }

}
