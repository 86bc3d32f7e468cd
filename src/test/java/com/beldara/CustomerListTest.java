/*
 * Hosts CustomerListFragment on a plain BaseActivity and exercises its tabs: my customers (list,
 * long-press delete, open detail, VIP gate, failed sync), online customers and visitors, each
 * opening CustomerInfoForNetActivity. Tabs are switched by clicking their radio buttons; the
 * online tab is tested without a click. Rows are found by their visible text and climbed to the
 * row view, and started activities are picked with started, which skips intents of other types.
 * Online customers, visitors and their houses come from the test backend's data, so the tests rely
 * on its ids, names and phone numbers.
 */
package com.beldara;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.CustomerInfoForNetActivity;
import com.beldara.fragment.CustomerListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My customers (delete), online customers, visitors, online customer detail, VIP gate. */
public class CustomerListTest extends CustomerTestCase {

    @Test
    public void myCustomersListsHousesAndDeleteRemovesOne() throws Exception {
        // A VIP account, so tapping a row opens the detail instead of the VIP dialog.
        signIn(true);
        String keep = createHouse("王先生", "1-101");
        String gone = createHouse("刘女士", "2-202");
        CustomerListFragment f = host(new CustomerListFragment());
        // Switching to the my-customers tab starts the house list load.
        f.view.findViewById(R.id.rb_my_customer).performClick();
        View list = f.view.findViewById(R.id.recycler_view_my_customer);
        waitText(list, "王先生");
        // row climbs from the name text to the layout_item view, which carries the click and
        // long-click handlers.
        View row = row(list, "刘女士");
        assertNotNull(findText(row, "阳光花园 2-202"));

        row.performLongClick();
        // The long press shows a pop-up with the delete entry, fetched as the application's latest
        // pop-up window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.txt_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(findText(confirm.getWindow().getDecorView(), "您确定要删除这个客户吗？删除后客户名下的方案也将被删除。"));
        // Confirming deletes the house on the backend and then refreshes the list.
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "删除成功。".equals(ShadowToast.getTextOfLatestToast()));
        // Checking that the other row is still there proves the list was reloaded, not just
        // emptied.
        waitUntil(() -> row(list, "刘女士") == null && row(list, "王先生") != null);
        // The backend no longer knows the deleted house, while the kept one remains.
        assertNull(houseInfo(gone));
        assertNotNull(houseInfo(keep));

        row(list, "王先生").performClick();
        // started skips any intents fired earlier by the fragment's activity, so only the detail
        // launch is checked.
        CustomerInfoActivity info = started(f.getActivity(), CustomerInfoActivity.class);
        assertEquals(keep, info.getIntent().getStringExtra("string_extra"));
        // The default of true makes a missing extra fail as well.
        assertTrue(!info.getIntent().getBooleanExtra("boolean_extra", true));
    }

    @Test
    public void aNonVipUserIsStoppedOnARow() throws Exception {
        // A non-VIP account, which is stopped at the row.
        signIn(false);
        createHouse("王先生", "1-101");
        CustomerListFragment f = host(new CustomerListFragment());
        f.view.findViewById(R.id.rb_my_customer).performClick();
        View list = f.view.findViewById(R.id.recycler_view_my_customer);
        waitText(list, "王先生");
        row(list, "王先生").performClick();
        // The VIP dialog is recognised by its txt_phone view.
        assertVipDialog();
        // No activity may start behind the VIP dialog.
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }

    @Test
    public void aFailedSyncOfMyCustomersClosesTheProgressDialog() throws Exception {
        // nobody is signed in to the SDK, so its house list sync reports an error
        CustomerListFragment f = host(new CustomerListFragment());
        f.view.findViewById(R.id.rb_my_customer).performClick();
        // Switching tabs shows a progress dialog right away, before the failed sync reports back.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The sync error must dismiss the progress dialog rather than leave it open.
        waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void onlineCustomersOpenTheirDetailWithHousesAndPlans() throws Exception {
        signIn(true);
        CustomerListFragment f = host(new CustomerListFragment());
        // The online-customer list is queried without clicking its tab.
        View list = f.view.findViewById(R.id.recycler_view_net_customer);
        waitText(list, "赵先生");
        row(list, "李女士").performClick();
        CustomerInfoForNetActivity detail = started(f.getActivity(), CustomerInfoForNetActivity.class);
        // The customer id and phone number are handed to the detail screen as two string extras.
        assertEquals("oc1", detail.getIntent().getStringExtra("string_extra"));
        assertEquals("13700000001", detail.getIntent().getStringExtra("string_extra2"));
        View root = detail.getWindow().getDecorView();
        // The source label appears once the customer's data has loaded, so later checks see the
        // filled screen.
        waitText(root, "客户来源：通过扫码进入");
        assertEquals("李女士", ((TextView) detail.findViewById(R.id.txt_name)).getText().toString());
        assertNotNull(findText(root, "阳光花园"));
        // The house's plans (made from the house type's schemes t1, t2) are listed.
        assertNotNull(findText(layout(root), "现代简约·暖木"));
        assertNotNull(findText(root, "北欧·原木"));
        // This customer has a phone and shows the title bar's right button; the customer without
        // one below has it hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mjsdk_nav_right).getVisibility());
    }

    @Test
    public void anOnlineCustomerWithoutHousesOrPhoneShowsNeither() throws Exception {
        signIn(true);
        CustomerListFragment f = host(new CustomerListFragment());
        View list = f.view.findViewById(R.id.recycler_view_net_customer);
        waitText(list, "赵先生");
        row(list, "赵先生").performClick();
        CustomerInfoForNetActivity detail = started(f.getActivity(), CustomerInfoForNetActivity.class);
        waitText(detail.getWindow().getDecorView(), "客户来源：通过分享进入");
        // Both empty-state texts show when the customer has no house type and no project.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_not_house_type).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_not_project).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.mjsdk_nav_right).getVisibility());
    }

    @Test
    public void visitorsListAndOpenTheCustomerDetail() throws Exception {
        signIn(true);
        CustomerListFragment f = host(new CustomerListFragment());
        // Switches to the visitors tab, which loads its own list.
        f.view.findViewById(R.id.rb_pv_customer).performClick();
        View list = f.view.findViewById(R.id.recycler_view_pv_customer);
        waitText(list, "访客A");
        // The visit time is shown as formatted text on the row.
        assertNotNull(findText(list, "2024-04-06 09:30:00"));
        // A fresh layout pass puts the rows in place before one is tapped.
        findText(layout(list), "李女士").performClick();
        CustomerInfoForNetActivity detail = started(f.getActivity(), CustomerInfoForNetActivity.class);
        assertEquals("oc1", detail.getIntent().getStringExtra("string_extra"));
        waitText(detail.getWindow().getDecorView(), "客户来源：通过扫码进入");
        // a visitor who came by search is a known online customer too
        findText(layout(list), "访客A").performClick();
        // The visitor's row opens the same detail screen, filled with that visitor's source and
        // name.
        CustomerInfoForNetActivity visitor = started(f.getActivity(), CustomerInfoForNetActivity.class);
        waitText(visitor.getWindow().getDecorView(), "客户来源：通过搜索进入");
        assertEquals("访客A", ((TextView) visitor.findViewById(R.id.txt_name)).getText().toString());
    }
}
