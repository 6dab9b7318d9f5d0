/*
 * Base for whatever supplies a CommonNavigator's titles and indicator, with an observable that the
 * navigator registers on. Subclasses call notifyDataSetChanged after their data changes, and each
 * registered navigator then rebuilds.
 */
package navigatorbase;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import indicator.PagerIndicator;
import indicator.PagerTitleView;

/**
 * Gives a CommonNavigator its titles and its indicator.
 */
public abstract class CommonNavigatorAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    /** Null draws no indicator. */
    public abstract PagerIndicator getIndicator(Context context);

    /**
     * CommonNavigator reads this only in adjust mode, as the title's LinearLayout weight; the
     * default of 1 splits the width evenly.
     */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    /**
     * Reaches observers' onInvalidated rather than onChanged; CommonNavigator rebuilds only on
     * onChanged.
     */
    public final void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }
}
