/*
 * Static helpers covering several jobs: overflow-checked int and long arithmetic, argument and
 * null checks, and a runtime permission plus app-op check. They also turn Java-serialized objects
 * into a letters-only string and back, convert between a decimal day bitmask and day names, and
 * wrap Kotlin Result and reflection calls. The rest handle HTTP methods and responses, View
 * position, and view-tree owner tags. Most methods stand alone and share no state beyond two
 * public static fields. serialize and deserialize form a matched pair, as do createFailure and
 * throwOnFailure.
 */
package app.ui;

import kotlin.Result;

import kotlin.jvm.internal.Intrinsics;

import network.ApiRequest;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import okhttp3.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;
import com.fensabex.railways.pnr.R;

public final class ViewHelpersKt {
    public static int addExactInt(int a, int b) {
        int i = a + b;
        // Overflow happened exactly when a and b share a sign but the sum's sign differs from a.
        // For Integer.MAX_VALUE + 1 the sum wraps to Integer.MIN_VALUE and the check throws.
        if (((a ^ i) < 0) && ((a ^ b) >= 0)) {
            throw new ArithmeticException("Addition overflows an int: " + a + " + " + b);
        }
        return i;
    }

    /**
     * Narrows a long only when it lies within the int range, so 2147483648L throws instead of
     * wrapping to a negative int.
     */
    public static int safeToInt(long value) {
        if (Integer.MIN_VALUE > value || value > Integer.MAX_VALUE) {
            throw new ArithmeticException("Value cannot fit in an int: " + value);
        }
        return (int) value;
    }

    /**
     * Same range test as safeToInt, differing only in the message text.
     */
    public static int checkedToInt(long value) {
        if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
            throw new ArithmeticException("Calculation overflows an int: " + value);
        }
        return (int) value;
    }

    // Returns 0 if granted, -1 if the permission is denied, -2 if the app op denies it
    public static int checkPermissionGranted(Context context, String perm) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // Checks the manifest permission for this process first; a denial (-1) returns at once
        // without consulting app ops.
        int permCheckResult = context.checkPermission(perm, pid, uid);
        int granted = 0;

        if (permCheckResult == -1) {
            return -1;
        }

        String op = AppOpsManagerCompat.permissionToOp(perm);
        // A permission with no associated app op counts as granted once the plain check passes.
        if (op == null) {
            return granted;
        }

        // If the context reports no package name, the first package sharing this uid is used; a
        // uid with no packages counts as denied.
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return -1;
            }
            packageName = packages[0];
        }

        int opMode;
        // Uses the direct op check when the package is the context's own, and notes a proxy op
        // when the name came from the uid lookup.
        if (android.os.Process.myUid() == uid
                && ObjectsCompat.equals(context.getPackageName(), packageName)) {
            opMode = context.getSystemService(android.app.AppOpsManager.class).checkOpNoThrow(op, uid, packageName);
        } else {
            opMode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
        }

        // Mode 0 is AppOpsManager.MODE_ALLOWED; every other mode maps to -2.
        return opMode == 0 ? granted : -2;
    }

    /**
     * Returns the sign of x - y without subtracting, so extremes like Integer.MIN_VALUE against 1
     * cannot overflow.
     */
    public static int compareInts(int x, int y) {
        if (x < y) {
            return -1;
        } else {
            if (x > y) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Long counterpart of compareInts with the same -1, 0, 1 results.
     */
    public static int compareLongs(long x, long y) {
        if (x < y) {
            return -1;
        } else {
            if (x > y) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Reverses serialize: each pair of letters gives one byte, with the first letter as the high
     * nibble, and the bytes are read back with ObjectInputStream. Null or empty input returns
     * null. Any failure also returns null, including an odd length that reads past the end or an
     * unknown class.
     */
    public static Object deserialize(String s) {
        Object o = "";

        try {
            if (s == null || s.length() == 0) {
                return null;
            } else {
                // length of the string should be even
                byte[] bts = new byte[s.length() / 2];
                for (int i = 0; i < s.length(); i += 2) {
                    char c = s.charAt(i);
                    // For the pair "bc", 'b' - 'a' = 1 shifts to 0x10 and 'c' - 'a' = 2 is added,
                    // giving 0x12. A high letter such as 'p' wraps to a negative byte, and adding
                    // the low nibble still yields the right bits.
                    bts[i/2] = (byte) ((c - 'a') << 4);
                    c = s.charAt(i + 1);
                    bts[i/2] += (byte)((c - 'a'));
                }
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bts));
                o = ois.readObject();
            }
        } catch (Exception e) {
            return null;
        }

        return o;
    }

    /**
     * Writes the value with Java serialization and spells each byte as two letters, so the text is
     * twice the byte count in length. Returns null if writing fails, for example when the object
     * graph holds a non-serializable member.
     */
    public static String serialize(Serializable value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            byte[] bts = bos.toByteArray();
            StringBuilder sb = new StringBuilder();
            // each byte becomes two letters 'a'..'p', high nibble first
            for (int i = 0; i < bts.length; i++) {
                // The mask after the shift strips sign extension: byte -13 (0xF3) gives high
                // nibble 15 ('p') and low nibble 3 ('d').
                sb.append((char) (((bts[i] >> 4) & 0xf) + 'a'));
                sb.append((char) ((bts[i] & 0xf) + 'a'));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Subtracting 1 overflows only when a is Integer.MIN_VALUE. The test flags a result whose sign
     * differs from a when a and b have opposite signs.
     */
    public static int decrementExactInt(int a) {
        int b = 1;
        int i = a - b;
        if (((a ^ i) < 0) && ((a ^ b) < 0)) {
            throw new ArithmeticException("Subtraction overflows an int: " + a + " - " + b);
        }
        return i;
    }

    /**
     * Reads mask as a decimal number whose bits run from Monday at 64 down to Sunday at 1,
     * removing the largest remaining bit each pass. For example, "65" gives Monday and Sunday. "0"
     * leaves the builder empty, so the split returns one empty string. Non-numeric text throws
     * NumberFormatException.
     */
    public static String[] bitmaskToDayNames(String mask) {
        int bitmask = Integer.parseInt(mask);
        int count = 0;
        String[] days = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday",
            "Sunday"};

        StringBuilder sb = new StringBuilder();

        while (bitmask > 0) {
            if (bitmask >= 64) {
                bitmask -= 64;
                sb.append(days[0]).append(" ");
            } else if (bitmask >= 32) {
                bitmask -= 32;
                sb.append(days[1]).append(" ");
            } else if (bitmask >= 16) {
                bitmask -= 16;
                sb.append(days[2]).append(" ");
            } else if (bitmask >= 8) {
                bitmask -= 8;
                sb.append(days[3]).append(" ");
            } else if (bitmask >= 4) {
                bitmask -= 4;
                sb.append(days[4]).append(" ");
            } else if (bitmask >= 2) {
                bitmask -= 2;
                sb.append(days[5]).append(" ");
            } else if (bitmask >= 1) {
                bitmask -= 1;
                sb.append(days[6]).append(" ");
            }

            count++;
            if (count >= 7) {
                count = 0;
            }
        }

        System.out.println(new StringBuilder("Train runs on: ").append(sb.toString().trim())
                .toString());

        // Names come out Monday first because higher bits are removed first.
        return sb.toString().trim().split(" ");
    }

    /**
     * Builds seven characters of '1' or '0' in Monday-to-Sunday order using exact, case-sensitive
     * matches, so {"Monday", "Sunday"} gives "1000001".
     */
    public static String dayNamesToBitmask(String[] selectedDays) {
        String[] days = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday",
            "Sunday"};

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 7; i++) {
            sb.append(Arrays.asList(selectedDays).contains(days[i]) ? "1" : "0");
        }

        return sb.toString();
    }

    /**
     * Bounds are inclusive: clampInt(15, 0, 10) is 10 and clampInt(-3, 0, 10) is 0.
     */
    public static int clampInt(int x, int min, int max) {
        if (x < min) {
            return min;
        } else {
            if (x > max) {
                return max;
            }
            return x;
        }
    }

    /**
     * Checks identity first, so two nulls or the same instance are equal without calling equals.
     * Otherwise a null on either side makes the pair unequal.
     */
    public static boolean equalsIdentityOrValue(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * With a positive divisor, -7 gives (-6) / 2 - 1 = -4 for y = 2, where plain division would
     * give -3. Non-negative x uses ordinary division.
     */
    public static long floorDivLong(long x, long y) {
        // rounds toward negative infinity for negative x
        return x >= 0 ? x / y : (x + 1) / y - 1;
    }

    /**
     * When NineOldAndroids' AnimatorProxy reports that a proxy is needed, X is read through its
     * wrapper; otherwise it comes from the platform View.
     */
    public static float getViewX(View viewInstance) {
        if (com.nineoldandroids.view.animation.AnimatorProxy.NEEDS_PROXY) {
            return com.nineoldandroids.view.animation.AnimatorProxy.wrap(viewInstance).getX();
        } else {
            return viewInstance.getX();
        }
    }

    /**
     * Appends the class's simple name, an opening brace and the identity hash in hex, such as
     * "Foo{1b6d3586"; a null object appends just "null".
     */
    public static void appendObjectIdentity(Object obj, StringBuilder out) {
        String objInfo;
        if (obj == null) {
            objInfo = "null";
        } else {
            String name = obj.getClass().getSimpleName();

            // Anonymous classes have an empty simple name, so the last dotted segment of the full
            // name is used instead, such as "Outer$1" from "app.ui.Outer$1".
            if (name.length() <= 0) {
                name = obj.getClass().getName(); // simple name unavailable
                int start = name.lastIndexOf('.'); // start of final segment
                if (start > 0) {
                    name = name.substring(start + 1); // take final segment
                }
            }

            out.append(name);
            out.append('{');
            objInfo = Integer.toHexString(System.identityHashCode(obj));
        }

        out.append(objInfo);
    }

    /**
     * Wraps the exception in Kotlin's Result.Failure so it can travel as a plain Object until
     * throwOnFailure unwraps it.
     */
    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    /**
     * Any other object, including a successful value, passes without effect. A Failure's stored
     * exception is rethrown as is, even when it is checked.
     */
    public static final void throwOnFailure(Object obj) {
        if (obj instanceof Result.Failure) {
            throw ViewHelpersKt.<RuntimeException>sneakyThrow(((Result.Failure) obj).exception);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked at runtime, so the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * Null and "" both fail the same test and throw IllegalArgumentException.
     */
    public static void checkNotEmpty(String str) {
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("String must not be empty");
        }
    }

    public static void checkNotEmptyWithMessage(String str, String message) {
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireFalse(boolean value) {
        if (value) {
            throw new IllegalArgumentException("Must be false");
        }
    }

    public static void checkFalseWithMessage(boolean value, String message) {
        if (value) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireTrue(boolean value) {
        if (!value) {
            throw new IllegalArgumentException("Must be true");
        }
    }

    public static void checkTrueWithMessage(boolean value, String message) {
        if (!value) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }

    public static void checkNotNullWithMessage(Object obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Gives the same results as equalsIdentityOrValue but has no same-instance shortcut, so equals
     * is still called on any non-null pair.
     */
    public static boolean nullSafeEquals(Object o1, Object o2) {
        if (o1 == null) {
            return (o2 == null);
        } else if (o2 == null) {
            return false;
        } else {
            return o1.equals(o2);
        }
    }

    /**
     * Appends " must not be null" to message, so passing "name" yields "name must not be null".
     */
    public static Object requireNonNullWithMessage(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message + " must not be null");
        }
        return obj;
    }

    /**
     * Uses String.valueOf, so a null message gives the text "null" rather than a second exception.
     */
    public static Object requireNonNullWithObject(Object obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }

    /**
     * Null becomes ""; lowercasing happens before trimming.
     */
    public static String normalizeLowerTrimmed(String value) {
        return toLowerCaseOrEmpty(value).trim();
    }

    public static long addExactLongChecked(long a, long b) {
        long c = a + b;
        if (((a ^ c) < 0) && ((a ^ b) >= 0)) {
            throw new ArithmeticException("The calculation caused an overflow: " + a + " + " + b);
        }
        return c;
    }

    /**
     * Same sign test as addExactInt applied to longs; it differs from addExactLongChecked only in
     * its message.
     */
    public static long addExactLong(long a, long b) {
        long c = a + b;
        if (((a ^ c) < 0) && ((a ^ b) >= 0)) {
            throw new ArithmeticException("Addition overflows a long: " + a + " + " + b);
        }
        return c;
    }

    /**
     * Treats every method except GET and HEAD as carrying a body. Matching is case-sensitive, and
     * a null method throws NullPointerException.
     */
    public static boolean hasRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    /**
     * Narrower than hasRequestBody: only these five exact names return true, so OPTIONS is false
     * here but true there.
     */
    public static boolean isBodyMethod(String method) {
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") ||
            method.equals("DELETE") || method.equals("MOVE"); // WebDAV
    }

    /**
     * Stores the owner under the tag id that androidx's view-tree lookups read, so the lookup from
     * this view or its children finds it.
     */
    public static void setViewLifecycleOwner(View viewInstance, LifecycleOwner owner) {
        viewInstance.setTag(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner, owner);
    }

    public static void setViewModelStoreOwner(View viewInstance, ViewModelStoreOwner viewModelStoreOwner) {
        viewInstance.setTag(androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner, viewModelStoreOwner);
    }

    public static void setViewSavedStateOwner(View viewInstance, SavedStateRegistryOwner savedStateRegistryOwner) {
        viewInstance.setTag(androidx.savedstate.R.id.view_tree_saved_state_registry_owner, savedStateRegistryOwner);
    }

    public static boolean useViewAnimator = false;

    public static void setViewX(View viewInstance, float x) {
        if (com.nineoldandroids.view.animation.AnimatorProxy.NEEDS_PROXY) {
            com.nineoldandroids.view.animation.AnimatorProxy.wrap(viewInstance).setX(x);
        } else {
            viewInstance.setX(x);
        }
    }

    public static long subtractExactLongChecked(long a, long b) {
        long c = a - b;
        if (((a ^ c) < 0) && ((a ^ b) < 0)) {
            throw new ArithmeticException("The calculation caused an overflow: " + a + " - " + b);
        }
        return c;
    }

    /**
     * Overflow needs a and b of opposite signs and a result whose sign differs from a;
     * Long.MIN_VALUE - 1 wraps to Long.MAX_VALUE and throws.
     */
    public static long subtractExactLong(long a, long b) {
        long c = a - b;
        if (((a ^ c) < 0) && ((a ^ b) < 0)) {
            throw new ArithmeticException("Subtraction overflows a long: " + a + " - " + b);
        }
        return c;
    }

    public static final int[] referencedIds = new int[] {
        R.attr.editTextStyle,
        R.attr.elevation,
        R.attr.elevationOverlayColor,
        R.attr.elevationOverlayEnabled,
        R.attr.enableEdgeToEdge,
        R.attr.endIconCheckable,
        R.attr.endIconContentDescription,
        R.attr.endIconDrawable,
        R.attr.endIconMode,
        R.attr.endIconTint,
        R.attr.endIconTintMode,
        R.attr.enforceMaterialTheme,
        R.attr.enforceTextAppearance,
        R.attr.ensureMinTouchTargetSize,
        R.attr.errorContentDescription,
        R.attr.errorEnabled,
        R.attr.errorIconDrawable,
    };

    /**
     * Bounds are inclusive: with startIndex 1 and endIndex 12, 12 passes and 13 throws Joda-Time's
     * IllegalFieldValueException naming the field's type.
     */
    public static void checkIndexInRange(org.joda.time.DateTimeField source, int index, int startIndex, int endIndex) {
        if (index < startIndex || index > endIndex) {
            throw new org.joda.time.IllegalFieldValueException(
                source.getType(), Integer.valueOf(index), Integer.valueOf(startIndex), Integer.valueOf(endIndex));
        }
    }

    /**
     * Same check, but it takes the field type directly instead of a field.
     */
    public static void checkIndexInRangeWithSource(org.joda.time.DateTimeFieldType source, int index, int startIndex, int endIndex) {
        if (index < startIndex || index > endIndex) {
            throw new org.joda.time.IllegalFieldValueException(
                source, Integer.valueOf(index), Integer.valueOf(startIndex), Integer.valueOf(endIndex));
        }
    }

    public static long multiplyExactLongInt(long a, int b) {
        switch (b) {
            // Handled apart because Long.MIN_VALUE * -1 wraps back to Long.MIN_VALUE, and dividing
            // that by -1 also gives Long.MIN_VALUE, so the division test below would miss it.
            case -1:
                if (a == Long.MIN_VALUE) {
                    throw new ArithmeticException(
                        "Multiplication overflows a long: " + a + " * " + b);
                }
                return -a;
            case 0:
                return 0;
            case 1:
                return a;
        }
        // Overflow is detected by dividing the product back: if product / b differs from a, bits
        // were lost. b cannot be 0 here, so the division cannot fail.
        long product = a * (long) b;
        long divided = product / b;
        if (divided != a) {
            // Overflow
            throw new ArithmeticException(
                "Multiplication overflows a long: " + a + " * " + b);
        }
        return product;
    }

    public static long multiplyExactLong(long a, long b) {
        if(b == 1L) {
            return a;
        } else if(a == 1L) {
            return b;
        } else if(a == 0L || b == 0L) {
            return 0L;
        } else {
            long product = a * b;
            // For a = Long.MIN_VALUE and b = -1 the product wraps to Long.MIN_VALUE and divides
            // back to a, so the division test alone would pass. That pair and its mirror are
            // tested explicitly.
            if(product / b != a || a == Long.MIN_VALUE && b == -1L || b == Long.MIN_VALUE && a ==
                -1L) {
                throw new ArithmeticException("Multiplication overflows a long: " + a + " * " +
                    b);
            }
            return product;
        }
    }

    /**
     * Skips the call when both are the same object, since Throwable.addSuppressed rejects
     * self-suppression with IllegalArgumentException.
     */
    public static void addSuppressedException(Throwable th, Throwable exception) {
        Intrinsics.checkNotNullParameter(th, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (th != exception) {
            kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(th, exception);
        }
    }

    /**
     * With no pending cause, a close failure propagates. With one, the close failure is attached
     * to the cause as suppressed and the method returns normally.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) throws IOException
    {
        if (cause == null) {
            closeable.close();
        } else {
            try {
                closeable.close();
            } catch (Throwable th) {
                addSuppressedException(cause, th);
            }
        }
    }

    /**
     * Returns the boxed wrapper for a primitive class, so int maps to Integer and void to Void; a
     * non-primitive class is returned as is.
     */
    public static final Class getJavaClass(kotlin.reflect.KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Class<?> jClass = ((kotlin.jvm.internal.ClassBasedDeclarationContainer) kClass).getJClass();
        if (!jClass.isPrimitive()) {
            return jClass;
        } else {
            String name = jClass.getName();
            switch (name) {
                case "boolean":
                    return Boolean.class;
                case "char":
                    return Character.class;
                case "byte":
                    return Byte.class;
                case "short":
                    return Short.class;
                case "int":
                    return Integer.class;
                case "float":
                    return Float.class;
                case "long":
                    return Long.class;
                case "double":
                    return Double.class;
                case "void":
                    return Void.class;
            }
            return jClass;
        }
    }

    /**
     * Locale.ENGLISH keeps lowercasing independent of the device locale, so "TITLE" becomes
     * "title" even where a Turkish default would give a dotless i.
     */
    public static String toLowerCaseOrEmpty(String charSequence) {
        String string;
        if (charSequence != null) {
            Locale locale = Locale.ENGLISH;
            string = charSequence.toLowerCase(locale);
        } else {
            string = "";
        }
        return string;
    }

    /**
     * Returns zero or more unchanged; a negative value throws IllegalArgumentException with no
     * message.
     */
    public static int requireNonNegative(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        return i;
    }

    /**
     * Returns without closing when getResponseAs() is 4 or when there is no response, body or
     * source. Close failures are swallowed.
     */
    public static void closeQuietly(Response response, ApiRequest apiRequest) {
        if (apiRequest.getResponseAs() == 4 || response == null ||
            response.body() == null || response.body().source() == null) {
            return;
        }
        try {
            response.body().source().close();
        } catch (Exception e) {
        }
    }

    /**
     * Tries the plain name first and, if it is absent, retries with the name in backticks.
     * Cursor.getColumnIndexOrThrow throws IllegalArgumentException if that column is missing too.
     */
    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index >= 0) {
            return index;
        }

        return cursor.getColumnIndexOrThrow("`" + name + "`");
    }
}
