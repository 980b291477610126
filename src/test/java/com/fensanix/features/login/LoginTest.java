package com.fensanix.features.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.fensanix.api.ApiResponse;
import com.fensanix.api.preference.OAuthTokenPreference;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.framework.di.FrameworkConstants;
import com.fensanix.StartTest;
import com.fensanix.user.di.DaggerUserComponent;
import com.fensanix.user.di.UserConstants;
import com.fensanix.user.di.UserModule;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J10: signing in through the user component's repository against the operator stand-in: a wrong
 * password is refused, the right one gives a session that is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginTest {
  @Before
  public void startServer() throws Exception {
    StartTest.startServer();
    // Interceptors left by an app started in an earlier test would hold that app's context.
    FrameworkConstants.INSTANCE.getInterceptors().clear();
    FrameworkConstants.setApiUrl(StartTest.server.baseUrl());
    FrameworkConstants.setBuildName("34.0");
    UserConstants.setClientId("marrowfield-android");
    UserConstants.setClientSecret("marrowfield-android-secret");
  }

  @Test
  public void signsInWithTheRightPasswordOnly() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    UserRepository repository = DaggerUserComponent.builder().context(app).userModule(new UserModule()).build().userRepository();

    ApiResponse<UserRepository.User> refused = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> repository.login("rider@marrowfield.example", "wrong", continuation));
    assertTrue(refused instanceof ApiResponse.Error);

    ApiResponse<UserRepository.User> answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> repository.login("rider@marrowfield.example", "Marrowfield1", continuation));
    assertTrue(String.valueOf(answer), answer instanceof ApiResponse.Success);
    UserRepository.User user = ((ApiResponse.Success<UserRepository.User>) answer).getData();
    assertFalse(user.getAccessToken().isEmpty());

    repository.saveLogin(user);
    assertTrue(repository.isLoggedIn());
    assertEquals(user.getAccessToken(), new OAuthTokenPreference(app).getAccessToken());
  }
}
