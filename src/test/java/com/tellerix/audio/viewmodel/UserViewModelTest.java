package com.tellerix.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.data.response.CommonResponse;
import com.tellerix.audio.data.response.LoginResponse;
import com.tellerix.audio.manager.LoginManager;

import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import servers.Servers;
import servers.WookAccountServer;

/**
 * The earphone app's account jobs through UserViewModel against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserViewModelTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void setUp() {
        // What AudioApplication is to do first: the context SpUtil opens its preferences with.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registerThenLoginStoresTheToken() throws Exception {
        UserViewModel viewModel = new UserViewModel();
        String user = "reg" + System.nanoTime() + "@mail.test";
        assertEquals(0, this.<CommonResponse>await(c -> viewModel.sendVerifyCode("+86", user, "1", "2", c)).getErrorCode());
        assertEquals(0, this.<CommonResponse>await(c -> viewModel.registerUser("+86", user, WookAccountServer.sentCode(user), "pw1", c)).getErrorCode());

        LoginResponse login = this.<LoginResponse>await(c -> viewModel.login("1", "+86", user, "pw1", c));
        assertEquals(0, login.getErrorCode());
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(login.getData().getToken(), LoginManager.getInstance().getUserToken());
        assertEquals(user, login.getData().getUserInfo().getEmail());
    }

    @Test
    public void wrongCodeOrPasswordIsRefused() throws Exception {
        UserViewModel viewModel = new UserViewModel();
        String user = "13800" + (System.nanoTime() % 1000000);
        this.<CommonResponse>await(c -> viewModel.sendVerifyCode("+86", user, "1", "1", c));
        String code = WookAccountServer.sentCode(user);
        assertNotEquals(0, this.<CommonResponse>await(c -> viewModel.registerUser("+86", user, code + "9", "pw", c)).getErrorCode());
        this.<CommonResponse>await(c -> viewModel.registerUser("+86", user, code, "pw", c));
        LoginManager.getInstance().setLogin(false);
        LoginResponse wrong = this.<LoginResponse>await(c -> viewModel.login("1", "+86", user, "other", c));
        assertNotEquals(0, wrong.getErrorCode());
        assertFalse(LoginManager.getInstance().isLogin());

        this.<CommonResponse>await(c -> viewModel.sendVerifyCode("+86", user, "2", "1", c));
        assertEquals(0, this.<CommonResponse>await(c -> viewModel.resetPassword("+86", user, WookAccountServer.sentCode(user), "new", "new", c)).getErrorCode());
        assertEquals(0, this.<LoginResponse>await(c -> viewModel.login("1", "+86", user, "new", c)).getErrorCode());
        assertNotNull(LoginManager.getInstance().getUserToken());
    }

    private interface Request<T> {
        void send(Callback<T> callback);
    }

    private <T> T await(Request<T> request) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        request.send(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.complete(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return BluetoothProtocolTest.await(result);
    }
}
