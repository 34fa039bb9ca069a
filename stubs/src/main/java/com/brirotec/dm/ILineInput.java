// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.dm;

import java.io.IOException;

public interface ILineInput {
	Object[] readLine() throws IOException;
}
