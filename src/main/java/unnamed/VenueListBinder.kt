/*
 * Binds list rows that may hold either Venue or QueryVenue items, all under view type 0. Each bind
 * fills the address, the name and a circular Picasso-loaded logo, and shows the check layout for
 * selected items. In admin mode it also shows admin, location and expiry markers chosen from
 * user_is_admin, rules_no and service_end_time. A Venue carries an address object, while a
 * QueryVenue carries an address JSON string that Gson parses. Any exception during binding is
 * caught and ignored, leaving the row partly bound.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.Address
import cn.pelvolor.takewithone.data.QueryVenue
import cn.pelvolor.takewithone.data.Venue
import com.google.gson.Gson
import com.squareup.picasso.Picasso

/**
 * adminMode is kept as a field and decides whether the admin, location and expiry markers can
 * appear.
 */
class VenueListBinder(layoutIds: Array<Int>, items: MutableList<Any>, adminMode:Boolean) : BaseListAdapter<Any>(layoutIds,items,null) {
    val items: MutableList<Any> = items
    val adminMode:Boolean = adminMode

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    override fun bindView(holder: ViewHolder, bean: Any, position: Int, type: Int) {
        // Only type 0 is bound, matching getItemViewType; any other type gets no binding.
        when(type){
            0 -> {
                try {

                    // Venue rows take the address from an address object.
                    if(bean is Venue){
                        val bean = (bean as Venue)

                        val address = bean.address
                        // A null address skips this block, so the address text is set only when an
                        // address exists. An empty detail string gets the fallback text instead.
                        if (address!= null){
                            if(address != null && address.detail != ""){
                                holder.itemView.findViewById<TextView>(R.id.address).text = address.detail
                            }else{
                                holder.itemView.findViewById<TextView>(R.id.address).text = "暂无地址"
                            }
                        }
                        holder.itemView.findViewById<TextView>(R.id.studio_name).text = bean.name

                        // With no logo URL, the bundled header drawable is loaded. Otherwise the
                        // URL is loaded with header as placeholder and error image. Both go
                        // through CircleTransform into head_icon.
                        var VenueUrl = bean.logo_url;
                        if(VenueUrl == null || VenueUrl.isEmpty()){
                            Picasso.get().load(R.drawable.header).placeholder(R.mipmap.ic_default_avatar).error(R.drawable.header).transform(
                                CircleTransform()
                            ).into(holder.itemView.findViewById<ImageView>(R.id.head_icon))
                        }else{
                            Picasso.get().load((bean.logo_url)).placeholder(R.drawable.header).error(R.drawable.header).transform(
                                CircleTransform()
                            ).into(holder.itemView.findViewById<ImageView>(R.id.head_icon))
                        }


                        // Both expiry views start hidden, and only the admin branches below show
                        // them again.
                        holder.itemView.findViewById<TextView>(R.id.expire_day).visibility = View.GONE

                        holder.itemView.findViewById<TextView>(R.id.has_expired).visibility = View.GONE

                        // isSelect alone decides whether this row's check overlay is shown.
                        if (bean.isSelect) {
                            holder.itemView.findViewById<LinearLayout>(R.id.check_layout).visibility =
                                View.VISIBLE
                        } else {
                            holder.itemView.findViewById<LinearLayout>(R.id.check_layout).visibility =
                                View.GONE
                        }

                        bean.isSelect
                        // Outside admin mode the avatar shows and both signs are hidden.
                        if(adminMode){
                            // user_is_admin 1 replaces the avatar with the admin sign and also
                            // shows the location sign and an expiry text.
                            if(bean.user_is_admin == 1){
                                holder.itemView.findViewById<ImageView>(R.id.head_icon).visibility  = View.GONE
                                holder.itemView.findViewById<ImageView>(R.id.admin_sign).visibility = View.VISIBLE
                                holder.itemView.findViewById<ImageView>(R.id.location_sign).visibility = View.VISIBLE

                                // timestamps of 10 digits are in seconds
                                var endTime = if(bean.service_end_time.toString().length == 10) bean.service_end_time *  1000 else bean.service_end_time
                                // Example: a 10-digit value such as 1000000000 becomes
                                // 1000000000000 ms, which is then compared with the current time
                                // in milliseconds. A 13-digit value is compared as is.
                                if(endTime > System.currentTimeMillis()){
                                    // The day figure comes from formatting service_end_time with
                                    // pattern d. A figure of 3 or less picks the countdown text;
                                    // anything larger picks a dated expiry text.
                                    val day =DateFormatter.formatTimestamp(bean.service_end_time,"d").toInt()
                                    if(day <=3){
                                        holder.itemView.findViewById<TextView>(R.id.expire_day).visibility = View.VISIBLE
                                        holder.itemView.findViewById<TextView>(R.id.expire_day).setText("训练角还有"+DateFormatter.formatTimestamp(bean.service_end_time,"d")+"天到期")
                                    }else{
                                        holder.itemView.findViewById<TextView>(R.id.expire_day).visibility = View.VISIBLE
                                        holder.itemView.findViewById<TextView>(R.id.expire_day).setText("将于"+DateFormatter.formatTimestamp(bean.service_end_time,"yyy-MM-dd")+"到期")
                                        val convert = "convert: "+DateFormatter.formatTimestamp(bean.service_end_time,"yyy-MM-dd")
                                    }
                                }else{
                                    // If the end time is not in the future, the expired marker and
                                    // a dated expired-on text both show.
                                    holder.itemView.findViewById<TextView>(R.id.has_expired).visibility = View.VISIBLE
                                    holder.itemView.findViewById<TextView>(R.id.expire_day).visibility = View.VISIBLE
                                    holder.itemView.findViewById<TextView>(R.id.expire_day).setText("已于"+DateFormatter.formatTimestamp(bean.service_end_time,"yyyy-MM-dd")+"到期")
                                }
                            }else if(bean.user_is_admin == 0 && (bean.rules_no.orEmpty()).size > 0){
                                holder.itemView.findViewById<ImageView>(R.id.head_icon).visibility  = View.VISIBLE
                                holder.itemView.findViewById<ImageView>(R.id.admin_sign).visibility = View.GONE
                                holder.itemView.findViewById<ImageView>(R.id.location_sign).visibility = View.VISIBLE

                                if(bean.service_end_time > 0){
                                    holder.itemView.findViewById<TextView>(R.id.expire_day).visibility = View.VISIBLE
                                    holder.itemView.findViewById<TextView>(R.id.expire_day).setText("将于"+DateFormatter.formatTimestamp(bean.service_end_time,"yyyy-MM-dd")+"到期")
                                }

                            }else{
                                // Any other user_is_admin value, or 0 with no rules, shows just
                                // the avatar.
                                holder.itemView.findViewById<ImageView>(R.id.head_icon).visibility  = View.VISIBLE
                                holder.itemView.findViewById<ImageView>(R.id.admin_sign).visibility = View.GONE
                                holder.itemView.findViewById<ImageView>(R.id.location_sign).visibility = View.GONE

                            }
                        }else{
                            holder.itemView.findViewById<ImageView>(R.id.head_icon).visibility  = View.VISIBLE
                            holder.itemView.findViewById<ImageView>(R.id.admin_sign).visibility = View.GONE
                            holder.itemView.findViewById<ImageView>(R.id.location_sign).visibility = View.GONE

                        }
                    }else if(bean is QueryVenue){
                        // QueryVenue rows hold the address as a JSON string, which is decoded into
                        // Address with Gson. Malformed JSON makes fromJson throw, and the catch
                        // below swallows it, so the rest of this row stays unbound.
                        val address = bean.address
                        if (address!= null){
                            val address0 = Gson().fromJson(address, Address::class.java)

                            // Gson's fromJson returns null for empty input, so a null result and
                            // an empty detail both get the fallback text.
                            if (address0 != null && address0.detail != ""){
                                holder.itemView.findViewById<TextView>(R.id.address).text = address0.detail
                            }else{
                                holder.itemView.findViewById<TextView>(R.id.address).text = "暂无地址"
                            }
                        }
                        holder.itemView.findViewById<TextView>(R.id.studio_name).text = bean.name

                        // Same logo logic as for Venue, except that with no URL the placeholder
                        // and error images are swapped.
                        var VenueUrl = bean.logo_url;
                        if(VenueUrl == null || VenueUrl.isEmpty()){
                            Picasso.get().load(R.drawable.header).placeholder(R.drawable.header).error(R.mipmap.ic_default_avatar).transform(
                                CircleTransform()
                            ).into(holder.itemView.findViewById<ImageView>(R.id.head_icon))
                        }else{
                            Picasso.get().load((bean.logo_url)).placeholder(R.drawable.header).error(R.drawable.header).transform(
                                CircleTransform()
                            ).into(holder.itemView.findViewById<ImageView>(R.id.head_icon))
                        }

                        // QueryVenue rows never show the expired marker or the admin sign, and the
                        // avatar is always visible.
                        holder.itemView.findViewById<TextView>(R.id.has_expired).visibility = View.GONE

                        holder.itemView.findViewById<ImageView>(R.id.admin_sign).visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.head_icon).visibility = View.VISIBLE

                        if (bean.isSelect) {
                            holder.itemView.findViewById<LinearLayout>(R.id.check_layout).visibility =
                                View.VISIBLE
                        } else {
                            holder.itemView.findViewById<LinearLayout>(R.id.check_layout).visibility =
                                View.GONE
                        }

                        // In admin mode only location_sign depends on user_is_admin, and the
                        // expiry text is kept hidden. Outside admin mode expire_day is left
                        // unchanged here.
                        if(adminMode){
                            if(bean.user_is_admin == 1){
                                holder.itemView.findViewById<ImageView>(R.id.location_sign).visibility = View.VISIBLE
                                holder.itemView.findViewById<TextView>(R.id.expire_day).visibility = View.GONE
                            }else{
                                holder.itemView.findViewById<ImageView>(R.id.location_sign).visibility = View.GONE
                                holder.itemView.findViewById<TextView>(R.id.expire_day).visibility = View.GONE
                            }
                        }else{
                            holder.itemView.findViewById<ImageView>(R.id.location_sign).visibility = View.GONE
                        }
                    }
                }catch (e:Exception){}
            }
        }
    }

    /**
     * Every position reports type 0, so bindView always takes the type 0 branch.
     */
    override fun getItemViewType(position: Int): Int =  0
}
