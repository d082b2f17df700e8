package cn.zenrevik.ui.room.fragment;

/**
 * Audience tab of a family room: the room's sofa, parking and online lists, as in any room.
 */
public class FamilyAudienceFragment extends AudienceFragment {
}
