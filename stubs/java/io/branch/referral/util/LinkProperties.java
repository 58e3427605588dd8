package io.branch.referral.util;

/** Stand-in for Branch's LinkProperties (see io.branch.referral.Branch): the app only passes it on. */
public class LinkProperties {
}
