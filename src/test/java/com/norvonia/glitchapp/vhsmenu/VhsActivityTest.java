/*
 * Drives VhsActivity under Robolectric on a 120x80 red JPEG. One test checks which filter class
 * the image view shows at start and after tapping each of the two filter cards, and how the card
 * backgrounds mark the choice. The other two check OK and Cancel: OK passes through a permission
 * grant before its result is checked, and Cancel records the input path as the last URI and opens
 * the edit screen.
 */
package com.norvonia.glitchapp.vhsmenu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.GpuFilters.GlitchVhsFilters;
import com.norvonia.glitchapp.GpuFilters.GlitchVhsFilters2;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;


import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VhsActivityTest {
    private File picture;
    private VhsActivity activity;

    @Before
    public void setUp() throws Exception {
        // The picture is rewritten before each test, so every test starts on the same input.
        picture = Fixtures.jpeg(new File(Fixtures.app().getCacheDir(), "in.jpg"), 120, 80, Color.RED);
        activity = Fixtures.startOn(VhsActivity.class, picture).get();
    }

    /**
     * Reports the class of the filter that Fixtures finds on the image view, so tests can compare
     * which filter is shown.
     */
    private Class<?> filter() {
        return Fixtures.shownFilter(activity, R.id.imageView).getClass();
    }

    @Test
    public void opensWithVhs2AndCardsSwitchBetweenVhs1AndVhs2() {
        assertEquals(GlitchVhsFilters2.class, filter());
        LinearLayout cards = activity.findViewById(R.id.buttonFilterContainer);
        assertEquals(2, cards.getChildCount());
        assertEquals("VHS-1", ((TextView) cards.getChildAt(0).findViewById(R.id.filter_text)).getText().toString());
        cards.getChildAt(0).performClick();
        assertEquals(GlitchVhsFilters.class, filter());
        cards.getChildAt(1).performClick();
        assertEquals(GlitchVhsFilters2.class, filter());
        // After VHS-2 is chosen, the other card goes back to black and the chosen card takes
        // secondaryColor.
        assertEquals(Color.BLACK, ((ColorDrawable) cards.getChildAt(0).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.secondaryColor),
                ((ColorDrawable) cards.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void okAfterGrantStoresTheRenderedPictureAndOpensEdit() {
        activity.findViewById(R.id.buttonOk).performClick();
        // The OK tap only asks for the permission, so the storing is checked after the grant.
        Fixtures.allowAsked(activity);
        Fixtures.assertStoredAndOpenedEdit(activity, picture, 120, 80);
    }

    @Test
    public void cancelOpensEditWithoutStoring() {
        activity.findViewById(R.id.buttonCancel).performClick();
        // Cancel still saves the input file's path as the last URI.
        assertEquals(picture.getAbsolutePath(), new SaveState(activity).getLastUri());
        Fixtures.assertOpenedEdit(activity);
    }
}
