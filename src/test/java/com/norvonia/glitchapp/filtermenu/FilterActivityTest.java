/*
 * Tests the filter screen on a 120x80 red JPEG. Two tabs fill a row of cards: card 0 is "normal"
 * and shows a plain GPUImageFilter, and each other card shows a filter group containing a tone
 * curve. curves() pulls the curve points out of the shown group by reflection. tapCards checks
 * card names while collecting those points, so the test can prove each card loads distinct curves
 * that were actually read. The OK and Cancel tests check what is stored and that the edit screen
 * opens.
 */
package com.norvonia.glitchapp.filtermenu;

import android.graphics.Color;
import android.graphics.PointF;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    private File picture;
    private FilterActivity activity;

    @Before
    public void setUp() throws Exception {
        picture = Fixtures.jpeg(new File(Fixtures.app().getCacheDir(), "in.jpg"), 120, 80, Color.RED);
        activity = Fixtures.startOn(FilterActivity.class, picture).get();
    }

    private GPUImageFilter filter() {
        return Fixtures.shownFilter(activity, R.id.imageView);
    }

    /** The points the held group's tone curve read from its curve file. */
    private PointF[][] curves() {
        // Returns the first tone curve among the group's direct filters. The cast fails if the
        // shown filter is not a group.
        for (GPUImageFilter part : ((GPUImageFilterGroup) filter()).getFilters()) {
            if (part instanceof GPUImageToneCurveFilter) return ReflectionHelpers.getField(part, "curves");
        }
        throw new AssertionError("no tone curve");
    }

    /** Checks the listed cards' names; taps each, collecting the curves the named ones load. */
    private void tapCards(String prefix, int named, List<PointF[][]> loaded) {
        LinearLayout cards = activity.findViewById(R.id.buttonFilterContainer);
        // The row holds named + 1 children: the normal card, then prefix1 up to prefix named, for
        // example DT-1 to DT-18 on the first tab.
        assertEquals(named + 1, cards.getChildCount());
        for (int i = 0; i <= named; i++) {
            TextView name = cards.getChildAt(i).findViewById(R.id.filter_text);
            assertEquals(i == 0 ? "normal" : prefix + i, name.getText().toString());
            cards.getChildAt(i).performClick();
            if (i == 0) assertEquals(GPUImageFilter.class, filter().getClass());
            else loaded.add(curves());
        }
    }

    @Test
    public void opensWithDt1AndEachTabsCardLoadsItsOwnCurve() {
        PointF[][] opening = curves();
        List<PointF[][]> loaded = new ArrayList<>();
        tapCards("DT-", 18, loaded);
        // The screen opens already showing the DT-1 curve, so its points must equal the first
        // entry collected by tapping DT-1.
        assertTrue(Arrays.deepEquals(opening, loaded.get(0)));
        activity.findViewById(R.id.filter_type_2).performClick();
        tapCards("VI-", 9, loaded);
        activity.findViewById(R.id.filter_type_1).performClick();
        // Returning to the first tab must rebuild its 18 cards under the same names; the curves
        // from this pass are thrown away.
        tapCards("DT-", 18, new ArrayList<>());

        // A tone curve filter that read no file holds default points. Each of the 27 loaded curves
        // (18 + 9) must differ from them and from every earlier one.
        PointF[][] unread = ReflectionHelpers.getField(new GPUImageToneCurveFilter(), "curves");
        for (int i = 0; i < loaded.size(); i++) {
            assertFalse("curve " + i + " not read", Arrays.deepEquals(unread, loaded.get(i)));
            for (int j = 0; j < i; j++) assertFalse(Arrays.deepEquals(loaded.get(j), loaded.get(i)));
        }
    }

    @Test
    public void okWithStorageStoresTheRenderedPictureAndOpensEdit() {
        Fixtures.grantStorage();
        activity.findViewById(R.id.buttonOk).performClick();
        Fixtures.assertStoredAndOpenedEdit(activity, picture, 120, 80);
    }

    @Test
    public void cancelAndBackOpenEditWithoutStoring() {
        activity.findViewById(R.id.buttonCancel).performClick();
        Fixtures.assertOpenedEdit(activity);
        // Back behaves like Cancel: the edit screen opens again, and last uri stays on the input.
        activity.onBackPressed();
        Fixtures.assertOpenedEdit(activity);
        assertEquals(picture.getAbsolutePath(), new SaveState(activity).getLastUri());
    }
}
