/*
 * Maps Android layout resources to their binding classes under the Android data binding library's
 * DataBinderMapper contract. A static SparseIntArray turns each R.layout id into a local id from 1
 * to 21. getDataBinder switches on that local id, checks the root view's tag against the expected
 * "layout/<name>_0" string, and builds the matching binding. getLayoutId works the other way,
 * turning such a tag into the R.layout id that getDataBinder takes, and convertBrIdToString names
 * the bindable variable ids. Both reverse tables live in nested holder classes, so their maps are
 * filled only when first used.
 */
package com.lk;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.lk.databinding.ActivityBaseListLayoutBindingImpl;
import com.lk.databinding.ActivityColorblockListviewBindingImpl;
import com.lk.databinding.ActivityFindnewBindingImpl;
import com.lk.databinding.ActivityHomeLoadingBindingImpl;
import com.lk.databinding.ActivityHomeVisitBindingImpl;
import com.lk.databinding.ActivityHouseOwnerInfoBindingImpl;
import com.lk.databinding.ActivityIndexBindingImpl;
import com.lk.databinding.ActivityJygkInfoBindingImpl;
import com.lk.databinding.ActivityLoginBindingImpl;
import com.lk.databinding.ActivityNavListLayoutBindingImpl;
import com.lk.databinding.ActivitySqryIndexBindingImpl;
import com.lk.databinding.ActivityWorkPromptBindingImpl;
import com.lk.databinding.ActivityXqgkInfoBindingImpl;
import com.lk.databinding.CommonForm2sideBodyLayoutBindingImpl;
import com.lk.databinding.CommonFormBlueTitleLayoutBindingImpl;
import com.lk.databinding.CommonMainTitleLayoutBindingImpl;
import com.lk.databinding.CommonTitleLayoutBindingImpl;
import com.lk.databinding.PersonPicCkLayoutBindingImpl;
import com.lk.databinding.PersonPicJzzLayoutBindingImpl;
import com.lk.databinding.PersonPicLayoutBindingImpl;
import com.lk.databinding.YbssGlInfoBindingImpl;

import java.util.HashMap;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids are small positive ints, each distinct and together covering 1 through 21. Zero is
   * left free because SparseIntArray.get returns 0 for an unknown layout, and both getDataBinder
   * methods rely on that. A new layout needs a fresh nonzero number, an entry in the lookup below,
   * a switch case and an entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYBASELISTLAYOUT = 4;

  private static final int LAYOUT_ACTIVITYCOLORBLOCKLISTVIEW = 5;

  private static final int LAYOUT_ACTIVITYFINDNEW = 2;

  private static final int LAYOUT_ACTIVITYHOMELOADING = 21;

  private static final int LAYOUT_ACTIVITYHOMEVISIT = 9;

  private static final int LAYOUT_ACTIVITYHOUSEOWNERINFO = 18;

  private static final int LAYOUT_ACTIVITYINDEX = 6;

  private static final int LAYOUT_ACTIVITYJYGKINFO = 3;

  private static final int LAYOUT_ACTIVITYLOGIN = 19;

  private static final int LAYOUT_ACTIVITYNAVLISTLAYOUT = 20;

  private static final int LAYOUT_ACTIVITYSQRYINDEX = 11;

  private static final int LAYOUT_ACTIVITYWORKPROMPT = 17;

  private static final int LAYOUT_ACTIVITYXQGKINFO = 7;

  private static final int LAYOUT_COMMONFORM2SIDEBODYLAYOUT = 1;

  private static final int LAYOUT_COMMONFORMBLUETITLELAYOUT = 8;

  private static final int LAYOUT_COMMONMAINTITLELAYOUT = 12;

  private static final int LAYOUT_COMMONTITLELAYOUT = 14;

  private static final int LAYOUT_PERSONPICCKLAYOUT = 16;

  private static final int LAYOUT_PERSONPICJZZLAYOUT = 10;

  private static final int LAYOUT_PERSONPICLAYOUT = 15;

  private static final int LAYOUT_YBSSGLINFO = 13;

  /**
   * Keys are R.layout resource ids and values are the local constants above. The capacity of 21
   * matches the entries put below; SparseIntArray grows if more are added, so the number only
   * sizes the arrays.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // Filled once during class initialization, before any getDataBinder call can read it. The
    // order of the puts does not matter, because SparseIntArray keeps its keys sorted.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.common_form_2side_body_layout, LAYOUT_COMMONFORM2SIDEBODYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_findnew, LAYOUT_ACTIVITYFINDNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_jygk_info, LAYOUT_ACTIVITYJYGKINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_base_list_layout, LAYOUT_ACTIVITYBASELISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_colorblock_listview, LAYOUT_ACTIVITYCOLORBLOCKLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_index, LAYOUT_ACTIVITYINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_xqgk_info, LAYOUT_ACTIVITYXQGKINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.common_form_blue_title_layout, LAYOUT_COMMONFORMBLUETITLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_home_visit, LAYOUT_ACTIVITYHOMEVISIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.person_pic_jzz_layout, LAYOUT_PERSONPICJZZLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_sqry_index, LAYOUT_ACTIVITYSQRYINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.common_main_title_layout, LAYOUT_COMMONMAINTITLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.ybss_gl_info, LAYOUT_YBSSGLINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.common_title_layout, LAYOUT_COMMONTITLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.person_pic_layout, LAYOUT_PERSONPICLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.person_pic_ck_layout, LAYOUT_PERSONPICCKLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_work_prompt, LAYOUT_ACTIVITYWORKPROMPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_house_owner_info, LAYOUT_ACTIVITYHOUSEOWNERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_nav_list_layout, LAYOUT_ACTIVITYNAVLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lk.R.layout.activity_home_loading, LAYOUT_ACTIVITYHOMELOADING);
  }

  /**
   * Returns a binding for a single-root layout, or null when layoutId is not one of the 21 layouts
   * here. Example: R.layout.activity_login looks up local id 19, the view's tag must be
   * "layout/activity_login_0", and an ActivityLoginBindingImpl is then built on that view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An absent key yields 0, so the > 0 test below is what separates known layouts from all
    // others.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A null tag throws a RuntimeException before the
      // switch instead of returning null, so an untagged root counts as an error, not a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts only the "_0" tag string of its own layout. Any other tag throws
        // IllegalArgumentException with the received tag in the message, for example a root tagged
        // for a different layout but passed under this id. The same pattern repeats in every case
        // below.
        case  LAYOUT_COMMONFORM2SIDEBODYLAYOUT: {
          if ("layout/common_form_2side_body_layout_0".equals(tag)) {
            return new CommonForm2sideBodyLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_form_2side_body_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDNEW: {
          if ("layout/activity_findnew_0".equals(tag)) {
            return new ActivityFindnewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_findnew is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYJYGKINFO: {
          if ("layout/activity_jygk_info_0".equals(tag)) {
            return new ActivityJygkInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_jygk_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBASELISTLAYOUT: {
          if ("layout/activity_base_list_layout_0".equals(tag)) {
            return new ActivityBaseListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_base_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOLORBLOCKLISTVIEW: {
          if ("layout/activity_colorblock_listview_0".equals(tag)) {
            return new ActivityColorblockListviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_colorblock_listview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINDEX: {
          if ("layout/activity_index_0".equals(tag)) {
            return new ActivityIndexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_index is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXQGKINFO: {
          if ("layout/activity_xqgk_info_0".equals(tag)) {
            return new ActivityXqgkInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_xqgk_info is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONFORMBLUETITLELAYOUT: {
          if ("layout/common_form_blue_title_layout_0".equals(tag)) {
            return new CommonFormBlueTitleLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_form_blue_title_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOMEVISIT: {
          if ("layout/activity_home_visit_0".equals(tag)) {
            return new ActivityHomeVisitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_visit is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONPICJZZLAYOUT: {
          if ("layout/person_pic_jzz_layout_0".equals(tag)) {
            return new PersonPicJzzLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for person_pic_jzz_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSQRYINDEX: {
          if ("layout/activity_sqry_index_0".equals(tag)) {
            return new ActivitySqryIndexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sqry_index is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONMAINTITLELAYOUT: {
          if ("layout/common_main_title_layout_0".equals(tag)) {
            return new CommonMainTitleLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_main_title_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YBSSGLINFO: {
          if ("layout/ybss_gl_info_0".equals(tag)) {
            return new YbssGlInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ybss_gl_info is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONTITLELAYOUT: {
          if ("layout/common_title_layout_0".equals(tag)) {
            return new CommonTitleLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_title_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONPICLAYOUT: {
          if ("layout/person_pic_layout_0".equals(tag)) {
            return new PersonPicLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for person_pic_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONPICCKLAYOUT: {
          if ("layout/person_pic_ck_layout_0".equals(tag)) {
            return new PersonPicCkLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for person_pic_ck_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORKPROMPT: {
          if ("layout/activity_work_prompt_0".equals(tag)) {
            return new ActivityWorkPromptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_work_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOUSEOWNERINFO: {
          if ("layout/activity_house_owner_info_0".equals(tag)) {
            return new ActivityHouseOwnerInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_house_owner_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNAVLISTLAYOUT: {
          if ("layout/activity_nav_list_layout_0".equals(tag)) {
            return new ActivityNavListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nav_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOMELOADING: {
          if ("layout/activity_home_loading_0".equals(tag)) {
            return new ActivityHomeLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_loading is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts absent from the lookup, because each of the 21 local ids has a case
    // that either returns or throws.
    return null;
  }

  /**
   * Variant that takes an array of root views. A null or empty array returns null before any
   * lookup is made.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch lists no cases. For a known layout, the method therefore ends at the null
      // return once the first view has a tag, while a tagless first view still throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Converts a root view's tag into the R.layout id that getDataBinder expects, and returns 0 for
   * a null or unrecognised tag. Example: "layout/person_pic_layout_0" gives
   * R.layout.person_pic_layout, which the lookup above maps to local id 15.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access here runs InnerLayoutIdLookup's static initializer, so the map is built on
    // the first non-null tag and reused afterwards. The null check on tmpVal keeps a missing key
    // from throwing a NullPointerException during unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a bindable id, or null for any id other than 0, 1 or 2, because
   * SparseArray.get yields null on a miss.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder for the id-to-name table. Java initializes this class only when convertBrIdToString
   * first reads sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Keys are put out of numeric order. SparseArray keeps them sorted, so lookups are
      // unaffected.
      sKeys.put(0, "_all");
      sKeys.put(2, "viewModel");
      sKeys.put(1, "loginViewModel");
    }
  }

  /**
   * Holder for the tag-to-layout table used by getLayoutId. Its keys are the same tag strings that
   * getDataBinder compares against, so any tag resolved here also passes the matching case there.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 21 is rounded up to a 32-slot table, whose 0.75 load factor gives a
     * resize threshold of 24. The 21 entries therefore fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      sKeys.put("layout/activity_work_prompt_0", com.lk.R.layout.activity_work_prompt);
      sKeys.put("layout/activity_nav_list_layout_0", com.lk.R.layout.activity_nav_list_layout);
      sKeys.put("layout/activity_jygk_info_0", com.lk.R.layout.activity_jygk_info);
      sKeys.put("layout/activity_home_loading_0", com.lk.R.layout.activity_home_loading);
      sKeys.put("layout/activity_home_visit_0", com.lk.R.layout.activity_home_visit);
      sKeys.put("layout/person_pic_layout_0", com.lk.R.layout.person_pic_layout);
      sKeys.put("layout/activity_sqry_index_0", com.lk.R.layout.activity_sqry_index);
      sKeys.put("layout/common_form_2side_body_layout_0", com.lk.R.layout.common_form_2side_body_layout);
      sKeys.put("layout/activity_login_0", com.lk.R.layout.activity_login);
      sKeys.put("layout/ybss_gl_info_0", com.lk.R.layout.ybss_gl_info);
      sKeys.put("layout/common_main_title_layout_0", com.lk.R.layout.common_main_title_layout);
      sKeys.put("layout/activity_colorblock_listview_0", com.lk.R.layout.activity_colorblock_listview);
      sKeys.put("layout/person_pic_jzz_layout_0", com.lk.R.layout.person_pic_jzz_layout);
      sKeys.put("layout/activity_xqgk_info_0", com.lk.R.layout.activity_xqgk_info);
      sKeys.put("layout/person_pic_ck_layout_0", com.lk.R.layout.person_pic_ck_layout);
      sKeys.put("layout/activity_base_list_layout_0", com.lk.R.layout.activity_base_list_layout);
      sKeys.put("layout/activity_house_owner_info_0", com.lk.R.layout.activity_house_owner_info);
      sKeys.put("layout/activity_index_0", com.lk.R.layout.activity_index);
      sKeys.put("layout/common_title_layout_0", com.lk.R.layout.common_title_layout);
      sKeys.put("layout/activity_findnew_0", com.lk.R.layout.activity_findnew);
      sKeys.put("layout/common_form_blue_title_layout_0", com.lk.R.layout.common_form_blue_title_layout);
    }
  }
}
