/*
 * Maps layouts to their binding classes for the data binding library. getDataBinder takes an
 * R.layout id and a root view, converts the id to a private index from 1 to 18 through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the view's tag against the expected "layout/<name>_0" string,
 * and constructs the matching *BindingImpl. getLayoutId runs the other way, from such a tag string
 * back to the R.layout id, and convertBrIdToString turns an id into a name. All lookup tables are
 * static and filled once, so the same 18 layouts must appear in the index table, the switch and
 * InnerLayoutIdLookup.
 */
package com.teltelio.asemlinemanage;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.teltelio.asemlinemanage.databinding.ActivityAddImageBindingImpl;
import com.teltelio.asemlinemanage.databinding.ActivityFindnewBindingImpl;
import com.teltelio.asemlinemanage.databinding.ActivityHouseInfoBindingImpl;
import com.teltelio.asemlinemanage.databinding.ActivityInputAddressBindingImpl;
import com.teltelio.asemlinemanage.databinding.ActivityLoginSeBindingImpl;
import com.teltelio.asemlinemanage.databinding.ActivityMainSeBindingImpl;
import com.teltelio.asemlinemanage.databinding.ActivityMyTaskBindingImpl;
import com.teltelio.asemlinemanage.databinding.ActivityRecordHouseInfoBindingImpl;
import com.teltelio.asemlinemanage.databinding.ActivityUpdateImageBindingImpl;
import com.teltelio.asemlinemanage.databinding.CommonForm2sideBodyLayoutBindingImpl;
import com.teltelio.asemlinemanage.databinding.CommonFormBlueTitleLayoutSeBindingImpl;
import com.teltelio.asemlinemanage.databinding.CommonTitleLayoutSeBindingImpl;
import com.teltelio.asemlinemanage.databinding.FragmentBasicInfoBindingImpl;
import com.teltelio.asemlinemanage.databinding.FragmentHouseImageBindingImpl;
import com.teltelio.asemlinemanage.databinding.FragmentPersonInfoBindingImpl;
import com.teltelio.asemlinemanage.databinding.ItemCheckboxSpannerBindingImpl;
import com.teltelio.asemlinemanage.databinding.ItemImageLayoutBindingImpl;
import com.teltelio.asemlinemanage.databinding.ItemPickWindowPictureBindingImpl;

import java.util.HashMap;

/**
 * Holds no instance state besides the static tables, so one instance can serve every call and the
 * methods need no particular call order.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Private indexes for the switch in getDataBinder, numbered 1 to 18 with no duplicates. 0 is
   * left unused because SparseIntArray.get returns 0 for a missing key, and getDataBinder reads
   * that 0 as an unknown layout. A new layout takes the next free number, 19.
   */
  private final static int LAYOUT_ACTIVITYHOUSEINFO = 1;

  private final static int LAYOUT_COMMONFORMBLUETITLELAYOUTSE = 2;

  private final static int LAYOUT_FRAGMENTPERSONINFO = 3;

  private final static int LAYOUT_FRAGMENTHOUSEIMAGE = 4;

  private final static int LAYOUT_ITEMIMAGELAYOUT = 5;

  private final static int LAYOUT_ACTIVITYLOGINSE = 6;

  private final static int LAYOUT_COMMONFORM2SIDEBODYLAYOUT = 7;

  private final static int LAYOUT_ACTIVITYMYTASK = 8;

  private final static int LAYOUT_ITEMCHECKBOXSPANNER = 9;

  private final static int LAYOUT_ACTIVITYFINDNEW = 10;

  private final static int LAYOUT_ACTIVITYRECORDHOUSEINFO = 11;

  private final static int LAYOUT_COMMONTITLELAYOUTSE = 12;

  private final static int LAYOUT_ITEMPICKWINDOWPICTURE = 13;

  private final static int LAYOUT_ACTIVITYMAINSE = 14;

  private final static int LAYOUT_ACTIVITYADDIMAGE = 15;

  private final static int LAYOUT_ACTIVITYUPDATEIMAGE = 16;

  private final static int LAYOUT_FRAGMENTBASICINFO = 17;

  private final static int LAYOUT_ACTIVITYINPUTADDRESS = 18;

  /**
   * Keys are R.layout ids and values are the indexes above. The capacity of 18 matches the entries
   * put in the static block; more entries only make the array grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Runs once at class load, so the table is filled before any getDataBinder call. The put order
    // does not matter, only that each layout id gets its own index.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_house_info, LAYOUT_ACTIVITYHOUSEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_form_blue_title_layout_se, LAYOUT_COMMONFORMBLUETITLELAYOUTSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_person_info, LAYOUT_FRAGMENTPERSONINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_house_image, LAYOUT_FRAGMENTHOUSEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image_layout, LAYOUT_ITEMIMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_se, LAYOUT_ACTIVITYLOGINSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_form_2side_body_layout, LAYOUT_COMMONFORM2SIDEBODYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_task, LAYOUT_ACTIVITYMYTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_checkbox_spanner, LAYOUT_ITEMCHECKBOXSPANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_findnew, LAYOUT_ACTIVITYFINDNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_record_house_info, LAYOUT_ACTIVITYRECORDHOUSEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_title_layout_se, LAYOUT_COMMONTITLELAYOUTSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pick_window_picture, LAYOUT_ITEMPICKWINDOWPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_se, LAYOUT_ACTIVITYMAINSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_image, LAYOUT_ACTIVITYADDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_image, LAYOUT_ACTIVITYUPDATEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_basic_info, LAYOUT_FRAGMENTBASICINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_input_address, LAYOUT_ACTIVITYINPUTADDRESS);
  }

  /**
   * Builds the binding for a single root view. Example: layoutId R.layout.activity_login_se looks
   * up index 6, the view's tag must equal "layout/activity_login_se_0", and an
   * ActivityLoginSeBindingImpl is returned. An unlisted layoutId gives 0 and falls through to null
   * without touching the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only known layouts reach the tag check, so views of other layouts may be untagged.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag is rejected with a RuntimeException before the switch, so no case has to handle
      // it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact "_0" tag string for its layout and otherwise throws
      // IllegalArgumentException naming the layout and the received tag. A view whose tag names
      // another layout is therefore never bound as this one.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYHOUSEINFO: {
          // equals is called on the literal, so a tag that is not a String simply fails the match
          // and reaches the throw.
          if ("layout/activity_house_info_0".equals(tag)) {
            return new ActivityHouseInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_house_info is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONFORMBLUETITLELAYOUTSE: {
          if ("layout/common_form_blue_title_layout_se_0".equals(tag)) {
            return new CommonFormBlueTitleLayoutSeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_form_blue_title_layout_se is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPERSONINFO: {
          if ("layout/fragment_person_info_0".equals(tag)) {
            return new FragmentPersonInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_person_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOUSEIMAGE: {
          if ("layout/fragment_house_image_0".equals(tag)) {
            return new FragmentHouseImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_house_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMAGELAYOUT: {
          if ("layout/item_image_layout_0".equals(tag)) {
            return new ItemImageLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINSE: {
          if ("layout/activity_login_se_0".equals(tag)) {
            return new ActivityLoginSeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_se is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONFORM2SIDEBODYLAYOUT: {
          if ("layout/common_form_2side_body_layout_0".equals(tag)) {
            return new CommonForm2sideBodyLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_form_2side_body_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYTASK: {
          if ("layout/activity_my_task_0".equals(tag)) {
            return new ActivityMyTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_task is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHECKBOXSPANNER: {
          if ("layout/item_checkbox_spanner_0".equals(tag)) {
            return new ItemCheckboxSpannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_checkbox_spanner is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDNEW: {
          if ("layout/activity_findnew_0".equals(tag)) {
            return new ActivityFindnewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_findnew is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECORDHOUSEINFO: {
          if ("layout/activity_record_house_info_0".equals(tag)) {
            return new ActivityRecordHouseInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_record_house_info is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONTITLELAYOUTSE: {
          if ("layout/common_title_layout_se_0".equals(tag)) {
            return new CommonTitleLayoutSeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_title_layout_se is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPICKWINDOWPICTURE: {
          if ("layout/item_pick_window_picture_0".equals(tag)) {
            return new ItemPickWindowPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pick_window_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINSE: {
          if ("layout/activity_main_se_0".equals(tag)) {
            return new ActivityMainSeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_se is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDIMAGE: {
          if ("layout/activity_add_image_0".equals(tag)) {
            return new ActivityAddImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATEIMAGE: {
          if ("layout/activity_update_image_0".equals(tag)) {
            return new ActivityUpdateImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_update_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASICINFO: {
          if ("layout/fragment_basic_info_0".equals(tag)) {
            return new FragmentBasicInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_basic_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINPUTADDRESS: {
          if ("layout/activity_input_address_0".equals(tag)) {
            return new ActivityInputAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_input_address is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layoutId missing from INTERNAL_LAYOUT_ID_LOOKUP, since every known index
    // either returns a binding or throws.
    return null;
  }

  /**
   * Variant for a layout whose root is several views; the tag is read from the first view only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] from being
    // read out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case matches any index here. For a known layout with a tagged first view the method
      // falls through and returns null; with an untagged first view it throws at the check above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a view tag to its R.layout id; a null tag or a tag not in the map gives 0.
   * Example: "layout/fragment_basic_info_0" returns R.layout.fragment_basic_info, while
   * "layout/fragment_basic_info_1" returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access here loads InnerLayoutIdLookup, so its map is built on the first call
    // rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key yields null from the map, which becomes 0 here instead of a
    // NullPointerException from unboxing.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns "_all" for BR._all and null for any other id, since SparseArray.get returns null for a
   * missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class, so this single-entry table is created on the first use of convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(BR._all, "_all");
    }
  }

  /**
   * Keys are the same "layout/<name>_0" strings that getDataBinder checks, and values are the
   * R.layout ids. The 18 entries must stay in step with INTERNAL_LAYOUT_ID_LOOKUP so that
   * getLayoutId and getDataBinder agree on every layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // HashMap order is irrelevant, so entries may be added anywhere in this block; a repeated
      // key would silently replace the earlier value.
      sKeys.put("layout/activity_update_image_0", R.layout.activity_update_image);
      sKeys.put("layout/activity_record_house_info_0", R.layout.activity_record_house_info);
      sKeys.put("layout/item_image_layout_0", R.layout.item_image_layout);
      sKeys.put("layout/activity_input_address_0", R.layout.activity_input_address);
      sKeys.put("layout/activity_add_image_0", R.layout.activity_add_image);
      sKeys.put("layout/item_checkbox_spanner_0", R.layout.item_checkbox_spanner);
      sKeys.put("layout/common_title_layout_se_0", R.layout.common_title_layout_se);
      sKeys.put("layout/common_form_2side_body_layout_0", R.layout.common_form_2side_body_layout);
      sKeys.put("layout/activity_my_task_0", R.layout.activity_my_task);
      sKeys.put("layout/item_pick_window_picture_0", R.layout.item_pick_window_picture);
      sKeys.put("layout/fragment_house_image_0", R.layout.fragment_house_image);
      sKeys.put("layout/activity_house_info_0", R.layout.activity_house_info);
      sKeys.put("layout/common_form_blue_title_layout_se_0", R.layout.common_form_blue_title_layout_se);
      sKeys.put("layout/fragment_person_info_0", R.layout.fragment_person_info);
      sKeys.put("layout/activity_main_se_0", R.layout.activity_main_se);
      sKeys.put("layout/activity_findnew_0", R.layout.activity_findnew);
      sKeys.put("layout/fragment_basic_info_0", R.layout.fragment_basic_info);
      sKeys.put("layout/activity_login_se_0", R.layout.activity_login_se);
    }
  }
}
