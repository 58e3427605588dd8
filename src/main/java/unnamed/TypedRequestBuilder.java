/*
 * Narrows the return type of RequestBuilder's chainable option methods to TypedRequestBuilder, so
 * callers keep this type through a call chain. Each override passes its arguments unchanged to the
 * parent method of the same name and casts the result. The class adds no state or behaviour of its
 * own.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class TypedRequestBuilder
  extends RequestBuilder
{
  /**
   * Passes all four arguments to the parent constructor unchanged.
   */
  public TypedRequestBuilder(Glide glide, RequestManager paramRequestManager, Class paramClass, Context paramContext)
  {
    super(glide, paramRequestManager, paramClass, paramContext);
  }

  /**
   * Each cast throws ClassCastException if the parent returns a builder that is not a
   * TypedRequestBuilder.
   */
  @Override
  public TypedRequestBuilder m0(ImageRequestListener paramImageRequestListener)
  {
    return (TypedRequestBuilder)super.m0(paramImageRequestListener);
  }
  
  @Override
  public TypedRequestBuilder a(Transformation2 paramTransformation)
  {
    return (TypedRequestBuilder)super.a(paramTransformation);
  }
  
  /**
   * clone returns whatever the parent's clone produces, cast to this type.
   */
  @Override
  public TypedRequestBuilder clone()
  {
    return (TypedRequestBuilder)super.clone();
  }
  
  @Override
  public TypedRequestBuilder g(Class paramClass)
  {
    return (TypedRequestBuilder)super.g(paramClass);
  }
  
  @Override
  public TypedRequestBuilder h(BitmapTransform paramBitmapTransform)
  {
    return (TypedRequestBuilder)super.h(paramBitmapTransform);
  }
  
  @Override
  public TypedRequestBuilder k(DownsampleStrategy paramDownsampleStrategy)
  {
    return (TypedRequestBuilder)super.k(paramDownsampleStrategy);
  }
  
  /**
   * Like m0, z0 takes an ImageRequestListener, but the two forward to separate parent methods.
   */
  @Override
  public TypedRequestBuilder z0(ImageRequestListener paramRequestListener)
  {
    return (TypedRequestBuilder)super.z0(paramRequestListener);
  }
  
  @Override
  public TypedRequestBuilder A0(Object paramObject)
  {
    return (TypedRequestBuilder)super.A0(paramObject);
  }
  
  @Override
  public TypedRequestBuilder B0(String paramString)
  {
    return (TypedRequestBuilder)super.B0(paramString);
  }
  
  /**
   * Q, R, S and T take no arguments and only forward to their parent counterparts.
   */
  @Override
  public TypedRequestBuilder Q()
  {
    return (TypedRequestBuilder)super.Q();
  }
  
  @Override
  public TypedRequestBuilder R()
  {
    return (TypedRequestBuilder)super.R();
  }
  
  @Override
  public TypedRequestBuilder S()
  {
    return (TypedRequestBuilder)super.S();
  }
  
  @Override
  public TypedRequestBuilder T()
  {
    return (TypedRequestBuilder)super.T();
  }
  
  /**
   * Both ints go to the parent in the same order they were received.
   */
  @Override
  public TypedRequestBuilder W(int paramInt1, int paramInt2)
  {
    return (TypedRequestBuilder)super.W(paramInt1, paramInt2);
  }
  
  @Override
  public TypedRequestBuilder X(int paramInt)
  {
    return (TypedRequestBuilder)super.X(paramInt);
  }
  
  @Override
  public TypedRequestBuilder Y(Drawable paramDrawable)
  {
    return (TypedRequestBuilder)super.Y(paramDrawable);
  }
  
  @Override
  public TypedRequestBuilder Z(Priority paramPriority)
  {
    return (TypedRequestBuilder)super.Z(paramPriority);
  }
  
  /**
   * The option key and its value are forwarded together as a pair.
   */
  @Override
  public TypedRequestBuilder d0(OptionKey paramOptionKey, Object paramObject)
  {
    return (TypedRequestBuilder)super.d0(paramOptionKey, paramObject);
  }
  
  @Override
  public TypedRequestBuilder e0(CacheKeySignature paramCacheKeySignature)
  {
    return (TypedRequestBuilder)super.e0(paramCacheKeySignature);
  }
  
  /**
   * The float is forwarded to the parent without any range check here.
   */
  @Override
  public TypedRequestBuilder f0(float paramFloat)
  {
    return (TypedRequestBuilder)super.f0(paramFloat);
  }
  
  @Override
  public TypedRequestBuilder g0(boolean paramBoolean)
  {
    return (TypedRequestBuilder)super.g0(paramBoolean);
  }
  
  @Override
  public TypedRequestBuilder h0(Key paramKey)
  {
    return (TypedRequestBuilder)super.h0(paramKey);
  }
  
  @Override
  public TypedRequestBuilder E0(Target paramTarget)
  {
    return (TypedRequestBuilder)super.E0(paramTarget);
  }
  
  /**
   * l0 forwards its boolean flag unchanged, as g0 does.
   */
  @Override
  public TypedRequestBuilder l0(boolean paramBoolean)
  {
    return (TypedRequestBuilder)super.l0(paramBoolean);
  }
}
