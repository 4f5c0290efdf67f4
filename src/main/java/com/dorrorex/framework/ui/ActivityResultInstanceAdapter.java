package com.dorrorex.framework.ui;

import androidx.activity.result.ActivityResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import o3.t_2;

/** Activity result callback and object factory; the behaviour is chosen by {@code variant}. */
public final class ActivityResultInstanceAdapter implements d.b_2, o3.o_2 {
    public final Object target;
    public final int variant;

    public ActivityResultInstanceAdapter(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void a(Object value) {
        // Any variant from 5 up is the splash permission callback, whose value is a Boolean rather
        // than an ActivityResult.
        switch (variant) {
            case 0:
                AccountCancellationActivity.handleActivityResult((AccountCancellationActivity) target, (ActivityResult) value);
                break;
            case 1:
                ConsultationRecordsActivity.handleActivityResult((ConsultationRecordsActivity) target, (ActivityResult) value);
                break;
            case 2:
                HomeFragment.handleActivityResult((HomeFragment) target, (ActivityResult) value);
                break;
            case 3:
                OnboardingEventActivity.handleActivityResult((OnboardingEventActivity) target, (ActivityResult) value);
                break;
            case 4:
                SettingsActivity.handleActivityResult((SettingsActivity) target, (ActivityResult) value);
                break;
            default:
                SplashActivity.handlePermissionResult((SplashActivity) target, (Boolean) value);
                break;
        }
    }

    @Override
    public final Object b() {
        // Here variant 7 means the target is a no-argument Constructor; any other value treats the
        // target as a Class.
        int i = variant;
        Object obj = target;
        switch (i) {
            case 7:
                Constructor constructor = (Constructor) obj;
                StringBuilder stringBuilder2;
                try {
                    return constructor.newInstance(null);
                } catch (InstantiationException e2) {
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("Failed to invoke constructor '");
                    stringBuilder2.append(r3.c_2.b(constructor));
                    stringBuilder2.append("' with no args");
                    throw new RuntimeException(stringBuilder2.toString(), e2);
                } catch (InvocationTargetException e3) {
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("Failed to invoke constructor '");
                    stringBuilder2.append(r3.c_2.b(constructor));
                    stringBuilder2.append("' with no args");
                    // The constructor's own exception is passed as the cause, not the reflective
                    // wrapper, so callers see the real failure.
                    throw new RuntimeException(stringBuilder2.toString(), e3.getCause());
                } catch (IllegalAccessException e4) {
                    a.a_2 closeableUtils = r3.c_2.a;
                    StringBuilder stringBuilder3 = new StringBuilder("Unexpected IllegalAccessException occurred (Gson 2.13.1). ");
                    stringBuilder3.append("Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.");
                    throw new RuntimeException(stringBuilder3.toString(), e4);
                }
            default:
                Class cls = (Class) obj;
                try {
                    // Instance creation without a constructor; any failure is rewrapped with
                    // guidance on registering a creator or adding a no-args constructor.
                    return t_2.a.a(cls);
                } catch (Exception e) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Unable to create instance of ");
                    stringBuilder.append(cls);
                    stringBuilder.append(". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.");
                    throw new RuntimeException(stringBuilder.toString(), e);
                }
        }
    }
}
