/*
 * Base for pooled visual effects: items come from an ObjectPool, update advances the pool and
 * reports whether any items remain, and draw renders every item with a fill style.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.Renderable;
import com.raltavel.util.Drawable;
import com.raltavel.util.ObjectPool;

	public abstract class EffectPool<T extends Renderable> implements Drawable
	{
		public ObjectPool<T> pool;
		boolean suspended = false;
		@SuppressWarnings("unchecked") 
		public EffectPool(Class cls)
		{
			pool = new ObjectPool<T>( (Class<T>) cls, 25, 5);	
		}

		@SuppressWarnings("unchecked")
		public T obtain()
		{		
			return (T) pool.obtain();
		}

		public abstract void updateItems();

		@Override
		public boolean update()
		{
			pool.update();
			// While suspended the pool reports itself active even when empty, so its owner keeps
			// updating it.
			return suspended ? true : pool.size() > 0;
		}

		public void draw(Canvas g, Paint p)
		{
			p.setStyle(Paint.Style.FILL);
			for(int i = 0, len = pool.size(); i < len; i++)
			{
				pool.get(i).draw(g, p);
			}
		}
		
		public void reset()
		{
			if(pool != null)
			{
				pool.clear();
			}
		}
		
		public void suspend()
		{
			this.suspended = true;
		}
		
		public void resume()
		{
			this.suspended = false;
		}
		
	}
