package app.model8;

/** A user of the customer who is not in the group: listed with the same fields as a group member. */
public class NonTeamMember extends GroupMember {
}
