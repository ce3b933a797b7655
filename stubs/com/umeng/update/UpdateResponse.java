// Stand-in for the Umeng update SDK: the description of an available update (never produced here).
package com.umeng.update;

public class UpdateResponse {
}
