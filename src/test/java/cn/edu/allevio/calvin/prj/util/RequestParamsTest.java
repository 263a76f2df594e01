/*
 * Checks how RequestParams turns put values into strings. An EditText gives its text, a number or
 * boolean its toString, and an enum its name. A single space, the four-letter text null, a null
 * reference and an empty EditText leave no key at all.
 */
package cn.edu.allevio.calvin.prj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.edu.allevio.gkzs.model.SubjectCategory;

/** How values become request strings: every server call relies on it. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Test
    public void valuesBecomeTheirTextAndEmptyOnesAreLeftOut() {
        RequestParams params = new RequestParams();
        // The EditText is built on Robolectric's application context, so no activity is needed.
        EditText tel = new EditText(RuntimeEnvironment.getApplication());
        tel.setText("13800000001");
        params.put("bean.tel", tel);
        params.put("maxId", 0);
        params.put("advance", false);
        params.put("bean.subjectCategory", SubjectCategory.SCIENCE);
        params.put("keyword", " ");
        params.put("bean.nickname", "null");
        params.put("bean.provinceId", (Object) null);
        params.put("bean.content", new EditText(RuntimeEnvironment.getApplication()));

        assertEquals("13800000001", params.get("bean.tel"));
        assertEquals("0", params.get("maxId"));
        assertEquals("false", params.get("advance"));
        assertEquals("SCIENCE", params.get("bean.subjectCategory"));
        // keySet is checked rather than get, so a missing key cannot pass as a key mapped to null
        // or to empty text.
        for (String absent : new String[]{"keyword", "bean.nickname", "bean.provinceId", "bean.content"}) {
            assertFalse(absent, params.keySet().contains(absent));
        }
    }
}
