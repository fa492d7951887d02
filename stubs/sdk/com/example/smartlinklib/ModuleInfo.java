// Stand-in for the older HF SmartLink library (com.example.smartlinklib), which no registry
// serves. A module found; the app reads none of its members.
package com.example.smartlinklib;

public class ModuleInfo {
}
