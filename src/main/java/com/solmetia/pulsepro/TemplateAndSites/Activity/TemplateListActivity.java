package com.solmetia.pulsepro.TemplateAndSites.Activity;

/**
 * Template list opened from the navigation drawer; the same tabbed list as TemplateTabsActivity.
 */
public class TemplateListActivity extends TemplateTabsActivity {
}
