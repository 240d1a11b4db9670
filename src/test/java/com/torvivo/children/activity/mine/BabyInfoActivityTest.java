/*
 * Opens the baby profile after a demo login and checks that each field and the head picture show
 * the demo account's data from the service.
 */
package com.torvivo.children.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BabyInfoActivityTest extends AppTestCase {

    @Test
    public void showsTheBabyFromTheService() {
        loginAsDemo();
        BabyInfoActivity baby = Robolectric.buildActivity(BabyInfoActivity.class).setup().get();
        waitForRequests();

        // ids and shown are read pairwise by index, so they must stay the same length and in the
        // same order.
        int[] ids = {R.id.etBabyName, R.id.tvBabySex, R.id.tvBabyBirthday, R.id.tvBabyCity, R.id.etBabySchool,
                R.id.etBabyGrade, R.id.etBabyClass};
        String[] shown = {"小明", "男", "2012-05-20", "北京市", "阳光小学", "二年级", "三班"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) baby.findViewById(ids[i])).getText().toString());
        }
        assertEquals(R.drawable.head_boy,
                shadowOf(baby.findViewById(R.id.ivHead).getBackground()).getCreatedFromResId());
    }
}
