/*
 * Base for a kit. The constructor reads the d.a.a.a.a.c.i annotation that lists the classes the
 * kit depends on, and creates its l task. a(Context, ...) stores the info, callback and
 * dependencies, and it must run before t(), which reads this.a.e.
 */
package d.a.a.a;

import android.content.Context;

import d.a.a.a.a.b.v;

import java.io.File;

public abstract class m<Result> implements Comparable {
   public final d.a.a.a.a.c.i f;
   public Context c_4;
   public f_2 a;
   public v e;
   public l<Result> b;
   public j<Result> d_4;

   public void a(Context context, f_2 info, j<Result> callback, v dependencies) {
      this.a = info;
      this.c_4 = new g_2(context, this.b(), this.c());
      this.d_4 = callback;
      this.e = dependencies;
   }

   public m() {
      f = this.getClass().getAnnotation(d.a.a.a.a.c.i.class);
      b = new l<>(this);
   }

   // A kit that depends on the other sorts after it; annotated kits sort after plain ones.
   @Override
   public int compareTo(Object o) {
      m other = (m) o;
      if (this.a(other)) {
         return 1;
      } else if (!other.a(this) && (!this.s() || other.s())) {
         return !this.s() && other.s() ? -1 : 0;
      } else {
         return other.a(this) ? -1 : 1;
      }
   }

   /**
    * Returns true only when this kit is annotated and some listed class is the other kit's class
    * or a supertype of it, so unannotated kits depend on nothing.
    */
   public boolean a(m dependency) {
      boolean depends = false;
      if (this.s()) {
         Class[] classes = this.f.value();

         for (Class clazz : classes) {
            if (clazz.isAssignableFrom(dependency.getClass())) {
               depends = true;
               break;
            }
         }
      }
      return depends;
   }

   public boolean s() {
      return this.f != null;
   }

   public abstract Result a();

   public void a(Result result) {
   }

   public abstract String b();

   public abstract String f();

   /**
    * With b() returning "core" and "/" as the separator, this gives ".Fabric/core".
    */
   public String c() {
      return ".Fabric" + File.separator + this.b();
   }

   public boolean u() {
      return true;
   }

   public void b(Result result) {
   }

   public final void t() {
      this.b.a(this.a.e, new Void[]{null});
   }
}
