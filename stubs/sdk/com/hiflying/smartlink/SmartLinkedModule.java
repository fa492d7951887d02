// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink), which no registry serves.
// A module that took the settings; the app reads none of its members.
package com.hiflying.smartlink;

public class SmartLinkedModule {
}
