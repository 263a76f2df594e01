/*
 * Supplies a fixed record of RoboGuice injection points, keyed by fully qualified class name. It
 * does this by filling collections the caller passes in, not by returning new ones. The field
 * method adds, for each annotation name, a map from class name to the names of the fields carrying
 * that annotation. The set method lists every class that holds any injection point, and the
 * bindable method lists the types to be bound, adding fragment-manager types according to runtime
 * flags in FragmentUtil. The method and constructor fills add nothing, and no state is kept, so
 * the fills can run in any order and repeating one gives the same contents.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Has no fields; every answer is written inline as string literals in the overrides below, so
 * changing which classes or fields count as injection points means editing these lists by hand.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    /**
     * Walks two annotation names in turn. For each one it fetches the caller's inner map, creating
     * and storing an empty map if there is none, then puts one fresh field-name set per class.
     * Entries the caller already had for other classes under the same annotation survive, but a
     * class key that was already present is replaced, not merged.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames(
            HashMap<String, Map<String, Set<String>>>                   mapAnnotationToMapClassWithInjectionNameToFieldSet
    ) {
         // Annotation and class keys are plain strings, not Class objects, so the compiler cannot
         // check them; a misspelt name still compiles and simply produces a key under that
         // spelling.
         String currentAnnotation = "roboguice.inject.InjectFragment";
         // The outer map's value is itself a map from class name to a set of field names, so
         // writes through this reference change the caller's structure directly.
         Map<String, Set<String>> currentMapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(currentAnnotation);
         // Null means the caller had no entry for this annotation yet. The new inner map is stored
         // in the outer map before any class is added, so the puts that follow land in the
         // caller's structure rather than in a detached map.
         if (currentMapClassWithInjectionNameToFieldSet == null) {
             currentMapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
             mapAnnotationToMapClassWithInjectionNameToFieldSet.put(currentAnnotation, currentMapClassWithInjectionNameToFieldSet);
         }
          // A new set is made for each class. Reusing one set object across puts would make every
          // class share it, and each later add would show up under all of them.
          Set<String> currentFieldSet = new HashSet<String>();
          currentFieldSet.add("fragment");
          // Example result: the InjectFragment inner map now maps this activity's name to
          // {"fragment"}, a single field of that name.
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.ProvinceScoreActivity", currentFieldSet);
          // Resetting the variable to a new set before the next put keeps the
          // ProvinceScoreActivity set from being changed by the add that follows.
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("fragment");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.CollegeMajorPovinceScoreActivity", currentFieldSet);
         // Both locals are reused for the second annotation; every put from here on goes into the
         // InjectView inner map, so any further annotation block must repeat this get-or-create
         // step before its own puts.
         currentAnnotation = "roboguice.inject.InjectView";
         currentMapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(currentAnnotation);
         if (currentMapClassWithInjectionNameToFieldSet == null) {
             currentMapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
             mapAnnotationToMapClassWithInjectionNameToFieldSet.put(currentAnnotation, currentMapClassWithInjectionNameToFieldSet);
         }
          // From here on, one class per block: a new set, its field names, then a put keyed by the
          // class name.
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("searchClear");
          currentFieldSet.add("list");
          currentFieldSet.add("basicInfo1");
          currentFieldSet.add("basicInfo2");
          currentFieldSet.add("basicInfo3");
          // Worked lookup: after the call, looking up "roboguice.inject.InjectView" and then this
          // class name gives a five-element set, searchClear, list and the three basicInfo names.
          // HashSet keeps no insertion order, so the order of the adds carries no meaning.
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.CollegeMajorProvinceScoreFm", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("searchClear");
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.CollegeProvinceScoreFm", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("backBtn");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.ProductActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("sideBar");
          currentFieldSet.add("list");
          currentFieldSet.add("sortTip");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.UserCategoryFm", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("submit");
          currentFieldSet.add("backBtn");
          currentFieldSet.add("tip");
          currentFieldSet.add("content");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.CorrectActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("layout0");
          currentFieldSet.add("detailHots");
          currentFieldSet.add("layout1");
          currentFieldSet.add("detailName");
          currentFieldSet.add("detailSubjection");
          currentFieldSet.add("detailTeacher");
          currentFieldSet.add("detailQuantity");
          currentFieldSet.add("scoreMajorLayout");
          currentFieldSet.add("detailArea");
          currentFieldSet.add("detailTel");
          currentFieldSet.add("evaluateLayout");
          currentFieldSet.add("detailType");
          currentFieldSet.add("detailMail");
          currentFieldSet.add("moreLayout");
          currentFieldSet.add("correctBtn");
          currentFieldSet.add("academyLayout");
          currentFieldSet.add("webView");
          currentFieldSet.add("majorsLayout");
          currentFieldSet.add("scoreYearsLayout");
          currentFieldSet.add("detailAddress");
          currentFieldSet.add("detailHomepage");
          currentFieldSet.add("detailYuanshi");
          currentFieldSet.add("detailImage");
          // The largest set in the method, with 23 names. Names such as list, layout1 or backBtn
          // recur across classes; each class has its own set, so a name only has to be unique
          // within one class, and a repeat inside one set would collapse to a single entry.
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.CollegeDetailActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("historyList");
          currentFieldSet.add("notice");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.CollegeWishDetailActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("passwd");
          currentFieldSet.add("forgetPwd");
          currentFieldSet.add("loginSubmit");
          currentFieldSet.add("tel");
          currentFieldSet.add("register");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.LoginActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          // Several fragments record only a list field; each still gets its own one-element set
          // rather than a shared one.
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.ExploreCollegeFragmen2", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.ExploreCollegeFragmen0", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.CollegeAcademyFm", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.ExploreCollegeFragmen1", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("sideBar");
          currentFieldSet.add("list");
          currentFieldSet.add("sortTip");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.UserAreaFm", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("historyList");
          currentFieldSet.add("notice");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.CollegeEvaluateActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("backBtn");
          currentFieldSet.add("saveBtn");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.UserCategoryActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("area");
          currentFieldSet.add("score");
          currentFieldSet.add("submit");
          currentFieldSet.add("subject");
          currentFieldSet.add("nickname");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.UserDetailActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.CollegeMajorSlideMenuFm", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.CollegeMoreFragment1", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("submit");
          currentFieldSet.add("clear");
          currentFieldSet.add("list");
          currentFieldSet.add("content");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.CollegeMoreFragment0", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("advanceAreaClear");
          currentFieldSet.add("advanceSearch");
          currentFieldSet.add("layout1");
          currentFieldSet.add("advanceQuantity");
          currentFieldSet.add("list");
          currentFieldSet.add("layout2");
          currentFieldSet.add("advanceQuantityClear");
          currentFieldSet.add("advanceArea");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.CollegeFm", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.CollegeMoreFragment2", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.ProductFragment1", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          currentFieldSet.add("buyLayout");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.ProductFragment0", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("searchClear");
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.Fragment1", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.Fragment0", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("moneyLayout");
          currentFieldSet.add("helpLayout");
          currentFieldSet.add("corpLayout");
          currentFieldSet.add("quitLayout");
          currentFieldSet.add("userInfoLayout");
          currentFieldSet.add("detailTel");
          currentFieldSet.add("productLayout");
          currentFieldSet.add("detailBasic");
          currentFieldSet.add("pushLayout");
          currentFieldSet.add("clearLayout");
          currentFieldSet.add("money");
          currentFieldSet.add("userDetailLayout");
          currentFieldSet.add("loginLayout");
          currentFieldSet.add("adviceLayout");
          currentFieldSet.add("inviteLayout");
          currentFieldSet.add("allowPushImg");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.Fragment3", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("collegesLayout");
          currentFieldSet.add("unread");
          currentFieldSet.add("scoreLayout");
          currentFieldSet.add("subscribeLayout");
          currentFieldSet.add("appListLayout");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.Fragment2", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("searchClear");
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.ProvinceScoreFm", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("webView");
          currentFieldSet.add("backBtn");
          // Not every key is in the gkzs package; this activity is in another package, and since
          // map keys match only as whole equal strings, the full path must be exact.
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.calvin.prj.activity.BrowserActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("registerSubmit");
          currentFieldSet.add("code");
          currentFieldSet.add("passwd");
          currentFieldSet.add("provision");
          currentFieldSet.add("provisionCheck");
          currentFieldSet.add("tel");
          currentFieldSet.add("codeBtn");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.RegisterActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("advanceAreaClear");
          currentFieldSet.add("advanceCategory");
          currentFieldSet.add("advanceSearch");
          currentFieldSet.add("layout1");
          currentFieldSet.add("searchClear");
          currentFieldSet.add("list");
          currentFieldSet.add("layout2");
          currentFieldSet.add("layout3");
          currentFieldSet.add("advanceArea");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.fragment.CollegeWishFm", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("backBtn");
          currentFieldSet.add("list");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.PushActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("webView");
          currentFieldSet.add("basicInfo1");
          currentFieldSet.add("basicInfo2");
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.CollegeMajorActivity", currentFieldSet);
          currentFieldSet = new HashSet<String>();
          currentFieldSet.add("buy2");
          currentFieldSet.add("buy1");
          currentFieldSet.add("list");
          // Ends the last class. Classes that are given no entry here, such as MainActivity, have
          // no key in either inner map after the call.
          currentMapClassWithInjectionNameToFieldSet.put("cn.edu.allevio.gkzs.activity.MoneyActivity", currentFieldSet);

    }

    /**
     * Records no method injection points. The caller's map is left exactly as it was passed in.
     */
    @Override
    public void fillAnnotationClassesAndMethods(
            HashMap<String, Map<String, Set<String>>>                   mapAnnotationToMapClassWithInjectionNameToMethodsSet
    ) {
    }
    
    /**
     * Leaves the caller's constructor map untouched, so no constructor of any listed class is
     * recorded as an injection point by this database.
     */
    @Override
    public void fillAnnotationClassesAndConstructors(
            HashMap<String, Map<String, Set<String>>>                   mapAnnotationToMapClassWithInjectionNameToConstructorsSet
    ) {
    }

    /**
     * Adds each class that holds any injection point. Every class given a field entry above is
     * listed here too, and the set also holds classes with no field entry in this file, such as
     * MainActivity and CollegeWishActivity. When a class gains an annotated field, both places
     * need the same class name.
     */
    @Override
    public void fillClassesContainingInjectionPointSet(
            HashSet<String>                                             classesContainingInjectionPointsSet
    ) {
        // Adding a name that is already in the set leaves it unchanged, so calling this again, or
        // overlapping with names the caller already holds, adds no duplicates.
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeMoreActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.CollegeMajorProvinceScoreFm");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.CollegeProvinceScoreFm");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.ProductActivity");
        
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.UserCategoryFm");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CorrectActivity");
        
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeDetailActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeWishDetailActivity");
        
        // MainActivity is one of the classes listed here without any field entry in the InjectView
        // or InjectFragment maps above.
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.MainActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.LoginActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.ExploreCollegeFragmen2");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.ExploreCollegeFragmen0");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.CollegeAcademyFm");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.ExploreCollegeFragmen1");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeProvinceScoreActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.UserAreaFm");

        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeEvaluateActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.UserCategoryActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.UserDetailActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeAcademyActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.CollegeMajorSlideMenuFm");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.CollegeMoreFragment1");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.CollegeMoreFragment0");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.CollegeFm");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.CollegeMoreFragment2");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.ProductFragment1");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.ProductFragment0");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.Fragment1");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.UserAreaActivity");

        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.Fragment0");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.ExploreCollegeActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.Fragment3");
         
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.ProvinceScoreActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.Fragment2");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.ProvinceScoreFm");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.calvin.prj.activity.BrowserActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeWishActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.RegisterActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.fragment.CollegeWishFm");
        
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.PushActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeMajorActivity");
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.MoneyActivity");
        // The key is spelt exactly as in the InjectFragment map above, so both entries use the
        // same string for this activity.
        classesContainingInjectionPointsSet.add("cn.edu.allevio.gkzs.activity.CollegeMajorPovinceScoreActivity");


    }
    
    /**
     * Lists the types to be bound for injection: Android view types, two custom view types from
     * the project packages, two fragment classes, and fragment-manager types added only when
     * FragmentUtil's flags allow.
     */
    @Override
    public void fillBindableClasses(
            HashSet<String>                                             injectedClasses
    ) {
        // Fragment classes sit in this set next to the widget types. They are bound by their own
        // names, like the views.
        injectedClasses.add("cn.edu.allevio.gkzs.fragment.CollegeMajorProvinceScoreFm");
        // Names are fully qualified framework class names, matched as strings like every other key
        // in this class.
        injectedClasses.add("android.widget.ImageButton");
        injectedClasses.add("android.widget.LinearLayout");

        // Custom views from the project's own packages are listed by full name alongside the
        // framework widget types.
        injectedClasses.add("cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView");
        injectedClasses.add("cn.edu.allevio.gkzs.fragment.ProvinceScoreFm");
        injectedClasses.add("android.widget.ImageView");
        injectedClasses.add("android.widget.TextView");
        injectedClasses.add("android.widget.RatingBar");
        injectedClasses.add("android.widget.RelativeLayout");


        // Button and EditText sit here next to the other widget types; the set has no order, so
        // grouping and blank lines have no effect.
        injectedClasses.add("android.widget.Button");
        injectedClasses.add("cn.edu.allevio.calvin.prj.external.sortlist.SideBar");
        injectedClasses.add("android.webkit.WebView");
        injectedClasses.add("android.widget.EditText");
        
        // ~ the info about support or native fragment
        if (FragmentUtil.hasNative) {
            // The platform FragmentManager is added only when FragmentUtil.hasNative is true at
            // the time of the call.
            injectedClasses.add("android.app.FragmentManager");
        }
        // This check is independent of the one above: with both flags true both manager types are
        // added, and with neither true no manager type is.
        if (FragmentUtil.hasSupport) {
            // The support-library FragmentManager is named by string, so this line does not need
            // that library present to compile.
            injectedClasses.add("android.support.v4.app.FragmentManager");
        }
    }
}
