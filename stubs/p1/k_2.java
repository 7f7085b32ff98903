// Stands in for Play games' player reference: one row of a player DataHolder
package p1;

import com.google.android.gms.common.data.DataHolder;

public final class k_2 {
    public static final String DISPLAY_NAME = "displayName";
    private final DataHolder holder;
    private final int row;

    /** The third argument (a column prefix) is not used: the columns have none. */
    public k_2(DataHolder holder, int row, Object prefix) {
        this.holder = holder;
        this.row = row;
    }

    public String getDisplayName() {
        return holder.getString(DISPLAY_NAME, row);
    }
}
