// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.dm;

import java.util.HashMap;

public class Context extends HashMap<String, Object> {
}
