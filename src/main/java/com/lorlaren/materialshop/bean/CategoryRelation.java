package com.lorlaren.materialshop.bean;

/**
 * This class has no members; it only carries the notes below on the package_product layout.
 */
public class CategoryRelation {
	
//	package_product 可分为包和可更换的包 
//	组合包的ID:	      bigcategory_name:大包名称
//	product_list[]:具体材质下面对应多个套餐
//		prdname:套餐名称			imgfile:套餐图片
//		serverurl:套餐图片地址		model:	套餐
//		size:套餐尺寸		       id: 套餐ID
//	replace_list：可更换的组合包
//	main_id:	主包ID	cover_path:可更换的主包的图 
//	description：可更换的主包描述		  price: 240
//	server_url:主包对应图片描述	name：柚木高光
//	id:主包ID	title_path:可更换的主包的图标
}
