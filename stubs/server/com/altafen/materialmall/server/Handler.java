// Replacement for the mall's HTTP server (can't be had): one endpoint's code. Areas (HomeApi, ...) register
// handlers on MallServer by path; a handler reads the request through Call and answers with c.ok / c.fail.
package com.altafen.materialmall.server;

import fi.iki.elonen.NanoHTTPD.Response;

public interface Handler {
    Response handle(Call c) throws Exception;
}
