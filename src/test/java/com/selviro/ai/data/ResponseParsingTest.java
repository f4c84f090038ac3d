package com.selviro.ai.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.selviro.ai.data.response.IflyMTResponse;
import com.selviro.ai.data.response.LicensesResponse;
import com.selviro.ai.data.response.SecretKeyData;
import com.selviro.ai.data.response.SummaryTaskData;

import org.junit.Test;

/** Server replies read under the names the code reads them. */
public class ResponseParsingTest {

    private final Gson gson = new Gson();

    @Test
    public void licenceKeyTranslationAndSummaryRepliesParse() {
        LicensesResponse licences = gson.fromJson("{\"errorCode\":0,\"data\":{\"licenses\":[{\"feature_type\":-1,"
                + "\"feature_mask\":24,\"license\":\"L1\",\"licenseType\":\"1\",\"license_ai_platform\":\"3\"}]}}",
                LicensesResponse.class);
        assertEquals(0, licences.getErrorCode());
        LicenseInfo info = licences.getData().getLicenses().get(0);
        assertEquals(24, info.getFeatureMask());
        assertEquals("L1", info.getLicense());

        SecretKeyData keys = gson.fromJson("{\"app_config\":{\"salt\":\"c2FsdA==\"},"
                + "\"secret_key_list\":[{\"secret_id\":\"azure_api_key\",\"secret_key\":\"abc\"}]}", SecretKeyData.class);
        assertEquals("c2FsdA==", keys.getAppConfig().getSalt());
        assertEquals("azure_api_key", keys.getSecretKeyList().get(0).getSecretId());

        IflyMTResponse mt = gson.fromJson("{\"code\":0,\"data\":{\"result\":{\"trans_result\":"
                + "{\"src\":\"你好\",\"dst\":\"Hello\"}}}}", IflyMTResponse.class);
        assertEquals("Hello", mt.getData().getResult().getTransResult().getDst());

        SummaryTaskData summary = gson.fromJson("{\"task_info\":{\"id\":1},\"task_result\":"
                + "{\"template_summary\":\"S\",\"mind_map\":\"M\"}}", SummaryTaskData.class);
        assertTrue(summary.getTaskInfo() != null);
        assertEquals("S", summary.getTaskResult().getTemplateSummary());
        assertEquals("M", summary.getTaskResult().getMindMap());
    }
}
