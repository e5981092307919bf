// Stand-in for the Umeng update service's description of a newer build; the stand-in update
// agent never has one, and the app reads nothing from it.
package com.umeng.update;

public class UpdateResponse {
}
