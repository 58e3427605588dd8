package io.branch.indexing;

import org.json.JSONObject;

/** Stand-in for Branch's BranchUniversalObject (see io.branch.referral.Branch): the link's data. */
public class BranchUniversalObject {
    private final JSONObject params;

    public BranchUniversalObject(JSONObject params) {
        this.params = params;
    }

    public JSONObject convertToJson() {
        return params;
    }
}
