package cn.zenrevik.ui.room.fragment;

/**
 * The week-star tab of the full-screen room's contribution panel. It shows the same week-star
 * ranking of the room's singer as the portrait tab; the full-screen panel hosts it.
 */
public class WeekStarFullFragment extends WeekStarFragment {
}
