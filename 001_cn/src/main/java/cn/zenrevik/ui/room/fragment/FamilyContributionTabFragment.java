package cn.zenrevik.ui.room.fragment;

/**
 * Contribution tab of a family room: fans, active rank, gifts and week stars, as in any room.
 */
public class FamilyContributionTabFragment extends ContributionTabFragment {
}
