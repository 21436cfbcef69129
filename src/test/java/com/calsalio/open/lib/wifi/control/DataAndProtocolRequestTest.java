/*
 * Checks how DataRequest and ProtocolRequest turn cloud answers into callback outcomes. Answer
 * collects the outcome as "ok:…" or "fail:code:msg". A later server route is replaced so that it
 * throws, which turns the protocol query into an HTTP 500 failure.
 */
package com.calsalio.open.lib.wifi.control;

import static org.junit.Assert.assertEquals;

import com.calsalio.cloud.DeviceControlCloud;
import com.calsalio.open.lib.CloudFixture;
import com.calsalio.open.lib.CloudFixture.Answer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataAndProtocolRequestTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();

    @Test
    public void queriesReportAnswersAndServerErrors() {
        DeviceControlCloud.Device d1 = fixture.cloud.devices.get("d1");
        fixture.cloud.record(d1, "run", "{\"runTime\":1}");
        // Two run records are stored, and the next query reads the first of them by index.
        fixture.cloud.record(d1, "run", "{\"runTime\":2}");
        Answer answer = new Answer();
        DataRequest.queryDataWithIndex(answer, "d1", "run", 1);
        assertEquals("ok:{\"runTime\":1}", answer.await());
        answer = new Answer();
        DataRequest.queryDataWithIndex(answer, "d1", "run", 2);
        // Index 2 gets a server-side error. The request still reports it through the ok path, with
        // the text "server error".
        assertEquals("ok:server error", answer.await());

        answer = new Answer();
        ProtocolRequest.queryProtocol(answer, "d1", "run");
        assertEquals("ok:{\"productVersion\":2,\"type\":\"run\",\"command\":65,\"fields\":[{\"name\":\"power\",\"length\":1},"
                + "{\"name\":\"runTime\",\"length\":4}]}", answer.await());

        // The replaced route throws, so the server answers 500 and queryProtocol reports the
        // status code and the HTTP reason.
        fixture.server.route(com.calsalio.open.lib.wifi.api.DeviceProtocolApi.QUERY, call -> {
            throw new IllegalStateException("broken");
        });
        answer = new Answer();
        ProtocolRequest.queryProtocol(answer, "d1", "run");
        assertEquals("fail:500:HTTP 500 Internal Server Error", answer.await());
    }
}
